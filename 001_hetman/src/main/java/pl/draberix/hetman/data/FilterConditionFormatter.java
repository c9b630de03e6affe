/*
 * Turns filter objects into SQL condition fragments for queries on variants, units, documents,
 * contract templates, translation contracts, tasks, receipts, competences, task status history and
 * competence selectors. Each format method receives a filter and a caller-owned parameter list. It
 * adds one value to the list for each "?" it writes, in the order the placeholders appear, so the
 * caller must bind the list in order against the returned text. Criteria are joined with AND by
 * appendCondition, and insertWhere then prefixes the result with "WHERE " or "AND "; a filter with
 * no usable criteria yields an empty string. ID lists are written into the SQL as comma-separated
 * literals rather than as parameters, and the fragments refer to table aliases that the enclosing
 * query has to define.
 */
package pl.draberix.hetman.data;

import java.util.List;

import pl.draberix.hetman.logic.ItemNull;
import pl.draberix.hetman.logic.Limitation;
import pl.draberix.hetman.logic.filter.ContractTemplateFilter;
import pl.draberix.hetman.logic.filter.DateItem;
import pl.draberix.hetman.logic.filter.TranslationCompetenceFilter;
import pl.draberix.hetman.logic.filter.TranslationCompetenceSelectorFilter;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.logic.filter.TranslationReceiptFilter;
import pl.draberix.hetman.logic.filter.TranslationTaskFilter;
import pl.draberix.hetman.logic.filter.TranslationTaskStatusHistoryFilter;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.filter.VariantFilter;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * The class keeps no per-call state, so one shared instance serves every caller; all output
 * travels through the returned string and the parameter list the caller passes in.
 */
public class FilterConditionFormatter {
	/**
	 * volatile makes a fully constructed instance visible to other threads once it is published by
	 * the double-checked locking in getInstance.
	 */
	private static volatile FilterConditionFormatter instance = null;

	/**
	 * The outer null check avoids taking the lock once the instance exists. The inner check stops
	 * two threads that both saw null from each building an instance.
	 */
	public static FilterConditionFormatter getInstance() {
		if (instance == null) {
			synchronized (FilterConditionFormatter.class) {
				if (instance == null) {
					instance = new FilterConditionFormatter();
				}
			}
		}
		return instance;
	}

	/**
	 * The constructor is private, so instances come only from getInstance.
	 */
	private FilterConditionFormatter() {
		
	}

	/**
	 * Builds the condition on alias variant. Placeholder values are added in this order: creating
	 * user id, creating user login, unit id, quality level id, segment. The unit, language and
	 * context lists are inlined. For example, creatingUserId 5 plus a segment with no '*' gives
	 * "variant.creating_user_id  = ? AND LOWER(variant.segment) = ?  " with parameters [5, escaped
	 * lowercase segment], and the prefix is WHERE when addWhere is true.
	 */
	public String formatVariantCondition(	final VariantFilter filter
										,	final List<Object> queryParameters
										,	final boolean addWhere ) {
		final StringBuilder result
							= new StringBuilder();
		if( filter.getCreatingUserId() != null ) {
			appendCondition( result, "variant.creating_user_id  = ? " );
			queryParameters.add( filter.getCreatingUserId() );
		}
		// An empty login string counts as absent, the same as null. The login is resolved to user
		// ids through a subquery on hetman_user.
		if( filter.getCreatingUser() != null && !filter.getCreatingUser().equals( "" ) ) {
			appendCondition( result, "variant.creating_user_id IN ( "
									+ "SELECT variant_creating_user.id "
									+ "\tFROM hetman_user  AS variant_creating_user "
									+ "WHERE variant_creating_user.login = ? )" );
			queryParameters.add( filter.getCreatingUser() );
		}
		if( filter.getUnitId() != null ) {
			appendCondition( result, "variant.unit_id = ?" );
			queryParameters.add( filter.getUnitId() );
		}
		// The list getters here are called without a null check, so the filter must return
		// non-null lists; only an empty list means "no restriction".
		if( !filter.getUnitIdList().isEmpty() ) {
			appendCondition( result, "variant.unit_id IN (" + formatIdList( filter.getUnitIdList() ) + ")");
		}
		if( filter.getQualityLevelId() != null ) {
			appendCondition( result, "variant.quality_level_id = ?" );
			queryParameters.add( filter.getQualityLevelId() );
		}
		if( !filter.getLanguageIdList().isEmpty() ) {
			appendCondition( result, "variant.language_id IN (" + formatIdList( filter.getLanguageIdList() ) + ")");
		}
		// Both the column and the value are lowercased, so the comparison ignores case.
		// formatLikeCondition adds the bound value itself and returns only the operator with its
		// placeholder.
		if( filter.getSegment() != null ) {
			appendCondition( result, "LOWER(variant.segment) "
                                            + formatLikeCondition( filter.getSegment().toLowerCase(), queryParameters ) );
		}
		if( !filter.getContextIdList().isEmpty() ) {
			appendCondition( result, "variant.context IN (" + formatIdList( filter.getContextIdList() ) + ")");
		}
		// The prefix is inserted only after every condition is in place, so the whole fragment
		// gets a single WHERE or AND.
		insertWhere( result, addWhere );
		return result.toString();
	}

	/**
	 * This overload always asks for the WHERE prefix.
	 */
	public String formatUnitCondition(	final UnitFilter filter
									, final List<Object> queryParameters) {
		return formatUnitCondition(filter, queryParameters, true);
	} 
	
	/**
	 * Builds the condition on alias unit, together with document criteria on alias document, so
	 * the enclosing query must join document. Placeholder values go in this order: start position,
	 * end position, then the nested variant parameters, property type and text, document type,
	 * document creator, document name.
	 */
	public String formatUnitCondition(	final UnitFilter filter
									, final List<Object> queryParameters
									, final boolean addWhere) {
		final StringBuilder result = new StringBuilder();
		if (filter.getUnitIdList() != null && !filter.getUnitIdList().isEmpty()) {
			appendCondition(result, "unit.id IN (" + formatIdList(filter.getUnitIdList()) + ")");
			
		}
		if( filter.getDocumentIdList() != null && !filter.getDocumentIdList().isEmpty()) {
			appendCondition( result, "unit.document_id IN (" + formatIdList( filter.getDocumentIdList()) + ")");
		}
		// Both position bounds are strict. Start 10 and end 20 keep positions strictly between
		// them, that is 11 to 19 for whole numbers.
		if( filter.getStartDocumentPosition() != null) {
			appendCondition( result, "unit.document_position > ?");
			queryParameters.add( filter.getStartDocumentPosition());
		}
		if( filter.getEndDocumentPosition() != null ) {
			appendCondition( result, "unit.document_position < ?");
			queryParameters.add( filter.getEndDocumentPosition());
		}
		// Only whether getWithoutVariants is non-null is tested; any non-null value adds the NOT
		// EXISTS clause.
		if( filter.getWithoutVariants() != null ) {
			appendCondition( result, "NOT EXISTS ( SELECT 1 FROM variant AS variant " +
					"\tWHERE (variant.unit_id = unit.id))");
		}
		
		// The nested variant fragment is built with addWhere true, so it begins with "WHERE ".
		// substring(6) drops exactly those six characters so the rest can follow "AND". Its
		// parameters are added to the shared list at this point, which matches where its
		// placeholders sit in the text.
		if( !filter.getVariantFilter().isNull() ){
			String variantCondition = formatVariantCondition( filter.getVariantFilter(), queryParameters, true);
			appendCondition( result, "EXISTS ( " +
									"\tSELECT 1 " +
									"\tFROM variant AS variant "+ 
									"\tWHERE (variant.unit_id = unit.id) AND " + variantCondition.substring(6)+")");
		}

		// The property clause is added only when both the type id and the text are set, and it
		// binds them in that order.
		if( filter.getPropertyTypeId() != null && filter.getPropertyText() != null){
			appendCondition( result, "unit.id IN "
										+ " (SELECT unit_property.unit_id FROM unit_property AS unit_property "
										+ " WHERE unit_property.property_type_id = ? AND unit_property.text = ? ) " ); 
			queryParameters.add( filter.getPropertyTypeId() );
			queryParameters.add( filter.getPropertyText() );
		}
		
		
		if( filter.getDocumentTypeId() != null ) {
			appendCondition( result, "document.document_type_id = ?" );
			queryParameters.add( filter.getDocumentTypeId() );
		}
		if( filter.getDocumentCreatingUserId() != null ) {
			appendCondition( result, "document.creating_user_id = ?" );
			queryParameters.add( filter.getDocumentCreatingUserId() );
		}
		
		// Creation dates are inlined as quoted literals from Util.formatSQLDatePlus rather than
		// bound, so they add no parameter. The bounds here are inclusive, >= and <=.
		if( filter.getStartCreationDate() != null ) {
			appendCondition( result, "document.creation_date>='"
										+ Util.formatSQLDatePlus( new DateItem( filter.getStartCreationDate(), null, Limitation.GREATER) )
										+ "'" ); 
		}
		if( filter.getStopCreationDate() != null ) {
			appendCondition( result, "document.creation_date<='"
										+ Util.formatSQLDatePlus( new DateItem( filter.getStopCreationDate(), null, Limitation.LOWER) )
										+ "'" );
		}
		// The name is wrapped in '%' on both sides, so it matches anywhere inside
		// document_source_url.
		if (filter.getDocumentName() != null) {
			appendCondition(result,"document.document_source_url like ?");
			queryParameters.add("%" + filter.getDocumentName() + "%");
		}
		insertWhere( result, addWhere );
		return result.toString();
	}

	/**
	 * Uses the same UnitFilter as formatUnitCondition but reads only document-level criteria, all
	 * on alias document. Placeholder order is creating user, start id, end id, type id, name. The
	 * id range is exclusive on both ends, while the creation date range is inclusive.
	 */
	public String formatDocumentCondition(	final UnitFilter filter
    									, 	final List<Object> queryParameters
    									, 	final boolean addWhere) {
		final StringBuilder result = new StringBuilder();
		
		if( filter.getDocumentCreatingUserId() != null ) {
			appendCondition( result, "document.creating_user_id = ?" );
			queryParameters.add( filter.getDocumentCreatingUserId() );
		}

		if( filter.getDocumentIdList() != null && !filter.getDocumentIdList().isEmpty()) {
			appendCondition( result, "document.id IN (" + formatIdList( filter.getDocumentIdList()) + ")");
		}

		if( filter.getStartDocumentId() != null) {
			appendCondition( result, "document.id > ?");
			queryParameters.add( filter.getStartDocumentId());
		}
		if( filter.getEndDocumentId() != null ) {
			appendCondition( result, "document.id < ?");
			queryParameters.add( filter.getEndDocumentId());
		}
		if( filter.getStartCreationDate() != null ) {
			appendCondition( result, "document.creation_date>='"
										+ Util.formatSQLDatePlus( new DateItem( filter.getStartCreationDate(), null, Limitation.GREATER) )
										+ "'" ); 
		}
		if( filter.getStopCreationDate() != null ) {
			appendCondition( result, "document.creation_date<='"
										+ Util.formatSQLDatePlus( new DateItem( filter.getStopCreationDate(), null, Limitation.LOWER) )
										+ "'" );
		}
		if( filter.getDocumentTypeId() != null ) {
			appendCondition( result, "document.document_type_id = ?" );
			queryParameters.add( filter.getDocumentTypeId() );
		}
		if (filter.getDocumentName() != null) {
			appendCondition(result,"document.document_source_url like ?");
			queryParameters.add("%" + filter.getDocumentName() + "%");
		}
		insertWhere( result, addWhere );
		return result.toString();
	}

	/**
	 * Works on alias contract_template. Only the content criterion binds a parameter; the id and
	 * language lists are inlined. Content goes through the same case-insensitive, '*'-wildcard
	 * matching used for variant segments.
	 */
	public String formatContractTemplateCondition(	final ContractTemplateFilter filter
    									, 			final List<Object> queryParameters
    									, 			final boolean addWhere) {
		final StringBuilder result = new StringBuilder();
		
		if( !filter.getIdList().isEmpty() ) {
			appendCondition( result, "contract_template.id IN (" + formatIdList( filter.getIdList() ) + ")" );
		}
		if( filter.getContent() != null ) {
			appendCondition( result, "LOWER(contract_template.content) "
                                            + formatLikeCondition( filter.getContent().toLowerCase(), queryParameters ) );
		}
		if( !filter.getLanguageIdList().isEmpty() ) {
			appendCondition( result, "contract_template.language_id IN (" + formatIdList( filter.getLanguageIdList() ) + ")");
		}
		insertWhere( result, addWhere );
		return result.toString();
	}

	/**
	 * A null filter yields an empty string, or no prefix at all. Direct contract columns bind
	 * parameters in this order: template, ordering party, providing party, date, then the
	 * effective, expires and cancelled date items. Criteria taken from the nested competence,
	 * task, receipt and selector filters become translation_contract.id IN subqueries with inlined
	 * ids and add no parameters.
	 */
	public String formatTranslationContractCondition(	final TranslationContractFilter filter
    									, 				final List<Object> queryParameters
    									, 				final boolean addWhere) {
		final StringBuilder result = new StringBuilder();
		if (filter != null){
			if( !filter.getIdList().isEmpty() ) {
				appendCondition( result, "translation_contract.id IN (" + formatIdList( filter.getIdList() ) + ")" );
			}
			if (filter.getContractTemplateId() != null){
				appendCondition(result, "translation_contract.contract_template = ?");
				queryParameters.add(filter.getContractTemplateId());
			}
			if (filter.getOrderingPartyFilter() != null
					&& filter.getOrderingPartyFilter().getUserId() != null){
				appendCondition(result, "translation_contract.ordering_party = ?");
				queryParameters.add(filter.getOrderingPartyFilter().getUserId());
			}
			if (filter.getProvidingPartyFilter() != null
					&& filter.getProvidingPartyFilter().getUserId() != null){
				appendCondition(result, "translation_contract.providing_party = ?");
				queryParameters.add(filter.getProvidingPartyFilter().getUserId());
			}
			if (filter.getDate() != null){
				appendCondition(result, "translation_contract.date = ?");
				queryParameters.add(filter.getDate());
			}
			// addDataItem appends both the comparison and its parameter. The trailing space in the
			// column name only separates the column from the operator.
			if (filter.getEffective() != null) {
				addDataItem(filter.getEffective(), "translation_contract.effective ", queryParameters, result);
			}
			if (filter.getExpires() != null) {
				addDataItem(filter.getExpires(), "translation_contract.expires ", queryParameters, result);
			}
			if (filter.getCancelled() != null) {
				addDataItem(filter.getCancelled(), "translation_contract.cancelled ", queryParameters, result);
			}
			// Keeps contracts that own at least one of the listed competences.
			if (filter.getTranslationCompetenceFilter() != null
					&& !filter.getTranslationCompetenceFilter().getIdList().isEmpty() ){
				appendCondition(result, "translation_contract.id IN (SELECT translation_contract "
										+"FROM translation_competence WHERE id IN ("
										+ formatIdList(filter.getTranslationCompetenceFilter().getIdList())
										+ ") )");
			}
			// Each link in the competence → task → receipt chain is null-checked before the
			// receipt id list is read. The clause keeps contracts that the listed receipts point
			// to.
			if (filter.getTranslationCompetenceFilter() != null
					&& filter.getTranslationCompetenceFilter().getTranslationTaskFilter() != null
					&& filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationReceiptFilter() != null
					&& !filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationReceiptFilter().getIdList().isEmpty() ){
				appendCondition(result, "translation_contract.id IN (SELECT translation_contract "
										+"FROM translation_receipt WHERE id IN ("
										+ formatIdList(filter.getTranslationCompetenceFilter().getTranslationTaskFilter()
												.getTranslationReceiptFilter().getIdList())
										+ ") )");
			}
			// Goes from task ids to their competences, and from those competences to their
			// contracts, through two nested subqueries.
			if (filter.getTranslationCompetenceFilter() != null
					&& filter.getTranslationCompetenceFilter().getTranslationTaskFilter() != null
					&& !filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getIdList().isEmpty() ){
				appendCondition(result, "translation_contract.id IN (SELECT translation_contract "
										+"FROM translation_competence WHERE id IN ( "
										+ "SELECT translation_competence FROM translation_task "
										+ "WHERE id IN ("
										+ formatIdList(filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getIdList())
										+ " ) )) ");
			}
			// Here the selector filter is null-checked as well as the task filter above it, so its
			// getIdList is called only when a selector filter exists.
			if (filter.getTranslationCompetenceFilter() != null
					&& filter.getTranslationCompetenceFilter().getTranslationTaskFilter() != null
					&& filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationCompetenceSelectorFilter() != null
					&& !filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationCompetenceSelectorFilter().getIdList().isEmpty() ){
				appendCondition(result, "translation_contract.id IN (SELECT translation_contract "
										+ "FROM translation_competence WHERE id IN (SELECT translation_competence FROM "
										+ "translation_competence_selector WHERE id IN ("
										+ formatIdList(filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationCompetenceSelectorFilter().getIdList())
										+ ") ))");
			}
			// The inner subquery picks competences whose context is in the list, and the outer one
			// maps those competences to their contracts.
			if (filter.getTranslationCompetenceFilter() != null
					&& !filter.getTranslationCompetenceFilter().getContextIdList().isEmpty() ){
				appendCondition(result, "translation_contract.id IN (SELECT translation_contract "
										+ "FROM translation_competence WHERE id IN (SELECT id FROM "
										+ "translation_competence WHERE context IN ("
										+ formatIdList(filter.getTranslationCompetenceFilter().getContextIdList())
										+ ") ))" );
			}
		}

		insertWhere( result, addWhere );
		return result.toString();
	}

	/**
	 * Builds the condition on alias task and takes all its criteria from the contract filter's
	 * nested chain. It yields an empty string unless the filter, its competence filter and that
	 * filter's task filter are all non-null. Contract- and competence-level criteria are turned
	 * into task.translation_competence IN subqueries.
	 */
	public String formatTranslationTaskCondition(	final TranslationContractFilter filter
    									, 				final List<Object> queryParameters
    									, 				final boolean addWhere) {
		final StringBuilder result = new StringBuilder();
		
		if (filter != null 
				&& filter.getTranslationCompetenceFilter() != null
				&& filter.getTranslationCompetenceFilter().getTranslationTaskFilter() != null){
			final TranslationTaskFilter translationTaskFilter = filter.getTranslationCompetenceFilter().getTranslationTaskFilter();
			// Maps contract ids to the competences belonging to those contracts, and keeps the
			// tasks that use them.
			if( !filter.getIdList().isEmpty() ) {
				appendCondition(result, "task.translation_competence IN"
										+ " (SELECT id "
										+ "FROM translation_competence "
										+ "WHERE translation_contract IN "
										+ "(SELECT id FROM translation_contract WHERE id IN ( "
										+ formatIdList( filter.getIdList() )
										+ " )) )");
			}
			if( !filter.getTranslationCompetenceFilter().getIdList().isEmpty() ) {
				appendCondition(result, "task.translation_competence IN "
						+ "(SELECT id "
						+ "FROM translation_competence "
						+ "WHERE id IN ("
						+ formatIdList( filter.getTranslationCompetenceFilter().getIdList() )
						+ " )) " );
			}

			// Excludes every task whose competence row has a providing_party_id different from the
			// bound id.
			if ( filter.getTranslationCompetenceFilter().getRejectedEditorsId() != null ) {
				appendCondition( result, "task.translation_competence NOT IN (SELECT id "
										+ "FROM translation_competence WHERE providing_party_id <> ?)" );
				queryParameters.add( filter.getTranslationCompetenceFilter().getRejectedEditorsId() );
			}
			if( !translationTaskFilter.getIdList().isEmpty() ) {
				appendCondition( result, "task.id IN (" + formatIdList( translationTaskFilter.getIdList() ) + ")");
			}
			// Task status ids are Integers, so this list goes through formatIntIdList.
			if (!translationTaskFilter.getTaskStatusIdList().isEmpty()){
				appendCondition( result, "task.task_status IN ("
											+ formatIntIdList(translationTaskFilter.getTaskStatusIdList()) + ")" );
			}
			// Boolean columns are compared against the quoted literals 'true' and 'false', with no
			// parameter.
			if (translationTaskFilter.getIsFromSynchro() != null){
				if( translationTaskFilter.getIsFromSynchro() ){
					appendCondition( result, "task.from_synchro = 'true'");
				}
				else{
					appendCondition( result, "task.from_synchro = 'false'");
				}
			}
			if (translationTaskFilter.getTranslationReceiptFilter() != null
					&& !translationTaskFilter.getTranslationReceiptFilter().getIdList().isEmpty()){
				appendCondition(result, "task.translation_receipt IN (" + formatIdList(translationTaskFilter.getTranslationReceiptFilter().getIdList()) + ")");
			}
			// Both party filters reach the contract through task → competence → contract and bind
			// the user id.
			if (filter.getProvidingPartyFilter() != null && 
					filter.getProvidingPartyFilter().getUserId() != null){
				appendCondition(result, "task.translation_competence IN (SELECT id FROM translation_competence "
										+ "WHERE translation_contract IN "
										+ "(SELECT id FROM translation_contract WHERE providing_party = ?)) " );
				queryParameters.add(filter.getProvidingPartyFilter().getUserId() );
			}
			if (filter.getOrderingPartyFilter() != null && 
					filter.getOrderingPartyFilter().getUserId() != null){
				appendCondition(result, "task.translation_competence IN (SELECT id FROM translation_competence "
										+ "WHERE translation_contract IN "
										+ "(SELECT id FROM translation_contract WHERE ordering_party = ?)) " );
				queryParameters.add(filter.getOrderingPartyFilter().getUserId() );
			}
			// The task type is bound through its id, not the object itself.
			if (translationTaskFilter.getTaskType() != null){
				appendCondition(result, "task.task_type = ? ");
				queryParameters.add(translationTaskFilter.getTaskType().getId());
			}
			if (filter.getTranslationCompetenceFilter().getTrgLanguageId() != null){
				appendCondition(result, "task.translation_competence IN (SELECT id "
										+ "FROM translation_competence "
										+ "WHERE target_language = ?) " );
				queryParameters.add( filter.getTranslationCompetenceFilter().getTrgLanguageId() );
			}
			if (!filter.getTranslationCompetenceFilter().getSrcLanguageIdList().isEmpty()){
				appendCondition(result, "task.translation_competence IN (SELECT id "
						+ "FROM translation_competence "
						+ "WHERE source_language IN( "
						+ formatIdList(filter.getTranslationCompetenceFilter().getSrcLanguageIdList())
						+ ")) " );
			}
			if (filter.getTranslationCompetenceFilter().getTrgQualityLevelId() != null){
				appendCondition(result, "task.translation_competence IN (SELECT id "
										+ "FROM translation_competence "
										+ "WHERE target_quality_level = ?) " );
				queryParameters.add( filter.getTranslationCompetenceFilter().getTrgQualityLevelId() );
			}
			if (filter.getTranslationCompetenceFilter().getSrcQualityLevelId() != null){
				appendCondition(result, "task.translation_competence IN (SELECT id "
										+ "FROM translation_competence "
										+ "WHERE source_quality_level = ?) " );
				queryParameters.add( filter.getTranslationCompetenceFilter().getSrcQualityLevelId() );
			}
			if ( !translationTaskFilter.getDocumentIdList().isEmpty() ) {
				appendCondition( result, "task.document IN (" + formatIdList( translationTaskFilter.getDocumentIdList() ) + ")" );
			}
			if (!filter.getTranslationCompetenceFilter().getIdList().isEmpty()){
				appendCondition(result, "task.translation_competence IN (" + formatIdList(filter.getTranslationCompetenceFilter().getIdList()) + ")"  );
			}
			if ( translationTaskFilter.getParentTaskId() != null) {
				appendCondition( result, "task.parent = ?" );
				queryParameters.add(translationTaskFilter.getParentTaskId());
			}
			if ( !filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getRootIdList().isEmpty() ) {
				appendCondition( result, "task.root IN (" + formatIdList( filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getRootIdList() ) + ")" );
			}
			// isUpdated returns a Boolean. The two ifs cover true and false, and null skips the
			// block.
			if ( translationTaskFilter.isUpdated() != null) {
				if (translationTaskFilter.isUpdated())
					appendCondition( result, "task.updated = 'true'");
				if (!translationTaskFilter.isUpdated())
					appendCondition( result, "task.updated = 'false'" );
			}
			// Only ISNOTNULL and ISNULL add a clause. Any other ItemNull value, such as ISNULLOR,
			// adds nothing here.
			if ( translationTaskFilter.getRootTaskNull() != null) {
				if (translationTaskFilter.getRootTaskNull().equals(ItemNull.ISNOTNULL)){
					appendCondition( result, " task.root IS NOT NULL ");
				}
				if (translationTaskFilter.getRootTaskNull().equals(ItemNull.ISNULL)){
					appendCondition( result, " task.root IS NULL ");
				}				
			}
			if ( translationTaskFilter.getTranslationCompetenceNull() != null) {
				if (translationTaskFilter.getTranslationCompetenceNull().equals(ItemNull.ISNOTNULL)){
					appendCondition( result, " task.translation_competence IS NOT NULL ");
				}
				if (translationTaskFilter.getTranslationCompetenceNull().equals(ItemNull.ISNULL)){
					appendCondition( result, " task.translation_competence IS NULL ");
				}				
			}
			if ( translationTaskFilter.getSynchro() != null) {
				if( translationTaskFilter.getSynchro() ){
					appendCondition( result, "task.synchro = 'true'");
				}
				else{
					appendCondition( result, "task.synchro = 'false'");
				}
			}
			if (translationTaskFilter.getTranslationCompetenceSelectorFilter() != null
					&& !translationTaskFilter.getTranslationCompetenceSelectorFilter().getIdList().isEmpty() ) {
				appendCondition(result, "task.translation_competence_selector IN (" + formatIdList(translationTaskFilter.getTranslationCompetenceSelectorFilter().getIdList()) + ")");
			}
			// The sent-null state is compared by name rather than by equals, unlike the root and
			// competence checks above.
			if (translationTaskFilter.getSentNull() != null){
				if (translationTaskFilter.getSentNull().getName().equals(ItemNull.ISNULL.getName())){
					appendCondition(result, "task.sent IS NULL");
				}
				if (translationTaskFilter.getSentNull().getName().equals(ItemNull.ISNOTNULL.getName())){
					appendCondition(result, "task.sent IS NOT NULL");
				}
			}
			if (translationTaskFilter.getSentDate() != null){
				addDataItem(translationTaskFilter.getSentDate(), "task.sent ", queryParameters, result);				
			}
			// Keeps tasks that have a history row in one of the listed statuses. Each DateItem
			// adds a bound: GREATER gives >=, and any other limitation gives <=, so these bounds
			// are inclusive, unlike addDataItem. For statuses [3, 5] and dates [GREATER d1, LOWER
			// d2], the text reads "... task_status IN (3, 5)  AND history.timestamp IS NOT NULL
			// AND history.timestamp>=?  AND history.timestamp<=? ..." with d1 and d2 bound as raw
			// dates.
			if (translationTaskFilter.getTranslationTaskStatusHistoryFilter() != null 
					&& !translationTaskFilter.getTranslationTaskStatusHistoryFilter().getTaskStatusIdList().isEmpty() ){
				String dateString =	"";
				if (!translationTaskFilter.getTranslationTaskStatusHistoryFilter().getDateList().isEmpty()){
					dateString =	" AND history.timestamp IS NOT NULL ";
					for (final DateItem date : translationTaskFilter.getTranslationTaskStatusHistoryFilter().getDateList()){
						String limitation = "<=";
						if ( date.getLimitation().equals(Limitation.GREATER)
								){
							limitation = ">=";
						}
						dateString += " AND history.timestamp" + limitation +"? ";
						// The date parameters are added before the clause text is appended. Order
						// still holds because nothing else adds parameters in between.
						queryParameters.add( date.getDate() );
					}
				}
				appendCondition(result, "task.id IN ( "
						+ "SELECT task "
						+ "FROM translation_task_status_history AS history "
						+ "WHERE task_status IN ("
						+ formatIntIdList( translationTaskFilter.getTranslationTaskStatusHistoryFilter().getTaskStatusIdList() )
						+ ") "
						+ dateString
						+ " )" );
			}
		}
		insertWhere( result, addWhere );
		return result.toString();
	}


	/**
	 * Works on alias translation_receipt and requires the full chain down to the receipt filter.
	 * Both criteria are inlined id lists, so queryParameters is never added to.
	 */
	public String formatTranslationReceiptCondition(	final TranslationContractFilter filter
    									, 				final List<Object> queryParameters
    									, 				final boolean addWhere) {
		final StringBuilder result = new StringBuilder();
		
		if (filter != null 
				&& filter.getTranslationCompetenceFilter() != null
				&& filter.getTranslationCompetenceFilter().getTranslationTaskFilter() != null
				&& filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationReceiptFilter() != null){
			final TranslationReceiptFilter translationReceiptFilter 
								= filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationReceiptFilter();
			if( !translationReceiptFilter.getIdList().isEmpty() ) {
				appendCondition( result, "translation_receipt.id IN (" + formatIdList( translationReceiptFilter.getIdList() ) + ")" );
			}
			if( !filter.getIdList().isEmpty() ) {
				appendCondition( result, "translation_receipt.translation_contract IN ( "  
										+ formatIdList( filter.getIdList() ) 
										+ " ) " );
			}
		}
		insertWhere( result, addWhere );
		return result.toString();
	}

	/**
	 * Contract-level criteria use alias competence_contract and competence columns use alias
	 * competence, so the enclosing query must provide both. A null filter or a null competence
	 * filter yields an empty string.
	 */
	public String formatTranslationCompetenceCondition(	final TranslationContractFilter filter
    									, 				final List<Object> queryParameters
    									, 				final boolean addWhere) {
		final StringBuilder result = new StringBuilder();
		
		if (filter != null 
				&& filter.getTranslationCompetenceFilter() != null){
			final TranslationCompetenceFilter translationCompetenceFilter = filter.getTranslationCompetenceFilter();
			if (filter.getOrderingPartyFilter() != null 
					&& filter.getOrderingPartyFilter().getUserId() != null){
				appendCondition(result, "competence_contract.ordering_party = ?");
				queryParameters.add(filter.getOrderingPartyFilter().getUserId());
			}
			
			if (filter.getProvidingPartyFilter() != null){
				if (filter.getProvidingPartyFilter().getUserId() != null){
					appendCondition(result, "competence_contract.providing_party = ?");
					queryParameters.add(filter.getProvidingPartyFilter().getUserId());
				}
				// The first addDataItem overload returns a subquery on hetman_user.proof_of_life.
				// When there is a limitation, the value added next fills the placeholder that its
				// limitation branches write.
				if( filter.getProvidingPartyFilter().getProofOfLife() != null ) {
					final String condition =  addDataItem( filter.getProvidingPartyFilter().getProofOfLife(), "hetman_user", "id", "proof_of_life" );
					appendCondition( result, "competence_contract.providing_party IN ( " + condition + " )");
					if( filter.getProvidingPartyFilter().getProofOfLife().getLimitation() != null ) {
						queryParameters.add( Util.formatSQLDatePlus( filter.getProvidingPartyFilter().getProofOfLife() ) );
					}
				}
				// Excludes providing parties that have more than N tasks in the six listed
				// statuses on contracts with an ordering party. The six status ids fill the six IN
				// placeholders in order, and N fills the HAVING placeholder. With N = 3, a party
				// with 4 such tasks is excluded and a party with 3 is kept.
				if( filter.getProvidingPartyFilter().getTranslationTaskNumberItem() != null ) {
					appendCondition( result, " competence_contract.providing_party "
												+ "NOT IN "
												+ "(SELECT  providing_party "
												+ "FROM translation_task AS task "
												+ "LEFT JOIN  translation_competence AS competence ON  task.translation_competence = competence.id "
												+ "LEFT JOIN translation_contract  AS contract ON competence.translation_contract = contract.id "
												+ " WHERE task.task_status IN ( ?, ?, ?, ?, ?, ?) AND ordering_party IS NOT NULL "
												+ " GROUP BY providing_party HAVING count(*)>? )");
					
					queryParameters.add( TaskStatus.CONFIRMED.getId());
					queryParameters.add( TaskStatus.ASSIGNED.getId());
					queryParameters.add( TaskStatus.CREATED.getId());
					queryParameters.add( TaskStatus.ESTIMATED.getId());
					queryParameters.add( TaskStatus.EXECUTED.getId());
					queryParameters.add( TaskStatus.NORMALIZED.getId());
					queryParameters.add( filter.getProvidingPartyFilter().getTranslationTaskNumberItem().getNumber());
				}
			}
			
			if (translationCompetenceFilter.getTaskType() != null){
				appendCondition(result, "competence.task_type = ? ");
				queryParameters.add(translationCompetenceFilter.getTaskType().getId());
			}
			if( !translationCompetenceFilter.getIdList().isEmpty() ) {
				appendCondition( result, "competence.id IN (" + formatIdList( translationCompetenceFilter.getIdList() ) + ")" );
			}
			// The created and removed dates go through addDataItem, so their comparisons are
			// strict, or OR IS NULL for ISNULLOR items.
			if( translationCompetenceFilter.getCreated() != null ) {
				addDataItem( translationCompetenceFilter.getCreated(), "competence.created ", queryParameters, result);
			}
			if( !translationCompetenceFilter.getSrcLanguageIdList().isEmpty() ) {
				appendCondition( result, "competence.source_language IN ("
											+ formatIdList( filter.getTranslationCompetenceFilter().getSrcLanguageIdList() )
											+ ")" );
			}
			if( translationCompetenceFilter.getTrgLanguageId() != null ) {
				appendCondition( result, "competence.target_language = ?" );
				queryParameters.add( translationCompetenceFilter.getTrgLanguageId() );
			}
			if( translationCompetenceFilter.getSrcQualityLevelId() != null ) {
				appendCondition( result, "competence.source_quality_level = ?" );
				queryParameters.add( translationCompetenceFilter.getSrcQualityLevelId() );
			}
			// The min and max quality levels are inclusive bounds and can be combined with an
			// exact level. All of them are ANDed together.
			if( translationCompetenceFilter.getMinSrcQualityLevelId() != null ) {
				appendCondition( result, "competence.source_quality_level >= ?" );
				queryParameters.add( translationCompetenceFilter.getMinSrcQualityLevelId() );
			}
			if( translationCompetenceFilter.getMaxSrcQualityLevelId() != null ) {
				appendCondition( result, "competence.source_quality_level <= ?" );
				queryParameters.add( translationCompetenceFilter.getMaxSrcQualityLevelId() );
			}
			if( translationCompetenceFilter.getTrgQualityLevelId() != null ) {
				appendCondition( result, "competence.target_quality_level = ?" );
				queryParameters.add( translationCompetenceFilter.getTrgQualityLevelId() );
			}
			if( translationCompetenceFilter.getMinTrgQualityLevelId() != null ) {
				appendCondition( result, "competence.target_quality_level >= ?" );
				queryParameters.add( translationCompetenceFilter.getMinTrgQualityLevelId() );
			}
			if( translationCompetenceFilter.getMaxTrgQualityLevelId() != null ) {
				appendCondition( result, "competence.target_quality_level <= ?" );
				queryParameters.add( translationCompetenceFilter.getMaxTrgQualityLevelId() );
			}
			if( translationCompetenceFilter.getPricePerUnitValue() != null ) {
				appendCondition( result, "competence.price_per_unit_value = ?" );
				queryParameters.add( translationCompetenceFilter.getPricePerUnitValue() );
			}
			if( translationCompetenceFilter.getPricePerUnitCurrency() != null ) {
				appendCondition( result, "competence.price_per_unit_currency = ?" );
				queryParameters.add( translationCompetenceFilter.getPricePerUnitCurrency() );
			}
			if( translationCompetenceFilter.getEvaluation() != null ) {
				appendCondition( result, "competence.evaluation = ?" );
				queryParameters.add( translationCompetenceFilter.getEvaluation() );
			}
			// A minimum grade keeps the competences graded at least that high.
			if( translationCompetenceFilter.getMinimumGrade() != null ) {
				appendCondition( result, "competence.grade >= ?" );
				queryParameters.add( translationCompetenceFilter.getMinimumGrade() );
			}
			if( translationCompetenceFilter.getRemoved() != null ) {
				addDataItem( translationCompetenceFilter.getRemoved(), "competence.removed ", queryParameters, result);
			}
			if( !translationCompetenceFilter.getContextIdList().isEmpty() ) {
				appendCondition( result, "competence.context IN ("
											+ formatIdList( translationCompetenceFilter.getContextIdList() )
											+ ")" );
			}
			// Keeps competences that belong to the listed contracts.
			if (!filter.getIdList().isEmpty()){
				appendCondition( result, "competence.translation_contract IN ("
						+ formatIdList( filter.getIdList() )
						+ ")" );
			}
			// Keeps competences used by the listed tasks.
			if (translationCompetenceFilter.getTranslationTaskFilter() != null &&
					!translationCompetenceFilter.getTranslationTaskFilter().getIdList().isEmpty()){
				appendCondition( result, "competence.id IN (SELECT translation_competence "
										+ "FROM translation_task "
										+ "WHERE id IN ("
										+ formatIdList( translationCompetenceFilter.getTranslationTaskFilter().getIdList() )
										+ ") )" );
				
			}
		}
		insertWhere( result, addWhere );
		return result.toString();
	}

	/**
	 * Works on alias history and requires the full chain down to the status history filter. Only
	 * the date items bind parameters.
	 */
	public String formatTranslationTaskStatusHistoryCondition(	final TranslationContractFilter filter
    									, 				final List<Object> queryParameters
    									, 				final boolean addWhere) {
		final StringBuilder result = new StringBuilder();
		
		if (filter != null 
				&& filter.getTranslationCompetenceFilter() != null
				&& filter.getTranslationCompetenceFilter().getTranslationTaskFilter() != null
				&& filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationTaskStatusHistoryFilter() != null){
			final TranslationTaskStatusHistoryFilter translationTaskStatusHistoryFilter 
							= filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationTaskStatusHistoryFilter();
			if (!translationTaskStatusHistoryFilter.getIdList().isEmpty()){
				appendCondition( result, "history.id IN (" 
						+ formatIdList( translationTaskStatusHistoryFilter.getIdList() ) + ")" );
	
			}
			if (!translationTaskStatusHistoryFilter.getTaskIdList().isEmpty()){
				appendCondition( result, "history.task IN (" 
						+ formatIdList( translationTaskStatusHistoryFilter.getTaskIdList() ) + ")" );
	
			}
			if (!translationTaskStatusHistoryFilter.getTaskStatusIdList().isEmpty()){
				appendCondition( result, "history.task_status IN (" 
						+ formatIntIdList( translationTaskStatusHistoryFilter.getTaskStatusIdList() ) + ")" );
	
			}
			
			if (!translationTaskStatusHistoryFilter.getChangingUserIdList().isEmpty()){
				appendCondition( result, "history.changing_user_id IN (" 
										+ formatIdList( translationTaskStatusHistoryFilter.getChangingUserIdList() ) + ")" );
	
			}
			// Each DateItem becomes its own strict comparison through addDataItem, and all of them
			// are ANDed. A GREATER item and a LOWER item together form an open interval.
			if( !translationTaskStatusHistoryFilter.getDateList().isEmpty() ) {
				for (int i=0; i<translationTaskStatusHistoryFilter.getDateList().size(); i++){
					addDataItem( translationTaskStatusHistoryFilter.getDateList().get(i), "history.timestamp ", queryParameters, result);
				}
			}
		}
		insertWhere( result, addWhere );
		return result.toString();
	}

	/**
	 * Works on alias selector and, when the result is non-empty, always prefixes it with "AND", so
	 * the fragment is meant to follow an existing WHERE. It requires the chain down to the
	 * selector filter.
	 */
	public String formatTranslationCompetenceSelectorCondition(	final TranslationContractFilter filter
    									, 				final List<Object> queryParameters
    					){
		final StringBuilder result = new StringBuilder();
		
		if (filter != null 
				&& filter.getTranslationCompetenceFilter() != null
				&& filter.getTranslationCompetenceFilter().getTranslationTaskFilter() != null
				&& filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationCompetenceSelectorFilter() != null){
			final TranslationCompetenceSelectorFilter translationCompetenceSelectorFilter 
							= filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationCompetenceSelectorFilter();
			if (filter.getTranslationCompetenceFilter() != null){
				if (!filter.getTranslationCompetenceFilter().getSrcLanguageIdList().isEmpty()){
					appendCondition(result, "selector.translation_competence IN (SELECT id "
												+ "FROM translation_competence "
												+ "WHERE source_language IN ( " 
												+ formatIdList( filter.getTranslationCompetenceFilter().getSrcLanguageIdList() ) + ")) " );
					
				}
				// The target language, target quality level and ordering party ids are
				// concatenated straight into the SQL text here, so they add no parameters.
				if (filter.getTranslationCompetenceFilter().getTrgLanguageId() != null){
					appendCondition(result, "selector.translation_competence IN (SELECT id "
												+ "FROM translation_competence "
												+ "WHERE target_language = " 
												+ filter.getTranslationCompetenceFilter().getTrgLanguageId() + ") " );
	
				}
				if (filter.getTranslationCompetenceFilter().getTrgQualityLevelId() != null){
					appendCondition(result, "selector.translation_competence IN ("
												+ "SELECT id "
												+ "FROM translation_competence "
												+ "WHERE target_quality_level = " 
												+ filter.getTranslationCompetenceFilter().getTrgQualityLevelId() + ") " );
	
				}
			}
			if (filter.getOrderingPartyFilter() != null && filter.getOrderingPartyFilter().getUserId() != null){
				appendCondition(result, "selector.translation_competence IN (SELECT id "
											+ "FROM translation_competence "
											+ "WHERE translation_contract IN (SELECT id FROM translation_contract WHERE ordering_party = " 
											+ filter.getOrderingPartyFilter().getUserId() + ")) " );
	
			}
			if (!translationCompetenceSelectorFilter.getIdList().isEmpty()){
				appendCondition( result, "selector.id IN (" 
						+ formatIdList( translationCompetenceSelectorFilter.getIdList() ) + ")" );
	
			}
			if (!filter.getTranslationCompetenceFilter().getIdList().isEmpty()){
				appendCondition( result, "selector.translation_competence IN (" 
						+ formatIdList( filter.getTranslationCompetenceFilter().getIdList() ) + ")" );
	
			}
			if (translationCompetenceSelectorFilter.getActivated() != null){
				addDataItem(translationCompetenceSelectorFilter.getActivated(), "selector.activated ", queryParameters, result);
			}
			if (translationCompetenceSelectorFilter.getDeactivated() != null){
				addDataItem(translationCompetenceSelectorFilter.getDeactivated(), "selector.deactivated ", queryParameters, result);
			}
			// The second bound value "*" also matches selectors stored with the literal "*" in
			// this column. For example, format "pdf" keeps selectors with "pdf" or "*". The next
			// three pattern criteria follow the same rule, each binding its value and then "*".
			if (translationCompetenceSelectorFilter.getDocumentFormat() != null){
				appendCondition(result, "(selector.document_format = ? OR selector.document_format = ?)");
				queryParameters.add(translationCompetenceSelectorFilter.getDocumentFormat());
				queryParameters.add("*");
			}
			if (translationCompetenceSelectorFilter.getDocumentCategory() != null){
				appendCondition(result, "(selector.document_category = ? OR selector.document_category = ?)");
				queryParameters.add(translationCompetenceSelectorFilter.getDocumentCategory());
				queryParameters.add("*");
			}
			if (translationCompetenceSelectorFilter.getSrcLanguagePattern() != null){
				appendCondition(result, "(selector.source_language_pattern = ? OR selector.source_language_pattern = ?)");
				queryParameters.add(translationCompetenceSelectorFilter.getSrcLanguagePattern());
				queryParameters.add("*");
			}
			if (translationCompetenceSelectorFilter.getSrcUrlPattern() != null){
				appendCondition(result, "(selector.source_url_pattern = ? OR selector.source_url_pattern = ?)");
				queryParameters.add(translationCompetenceSelectorFilter.getSrcUrlPattern());
				queryParameters.add("*");
			}
			// Keeps selectors whose minimum_grade is at most the given value, meaning selectors
			// that a grade of that value satisfies.
			if (translationCompetenceSelectorFilter.getMaximumGrade() != null){
				appendCondition(result, "(selector.minimum_grade <= ?)");
				queryParameters.add(translationCompetenceSelectorFilter.getMaximumGrade());
			}
			if (!translationCompetenceSelectorFilter.getTranslationCompetenceIdList().isEmpty()){
				appendCondition(result, "selector.translation_competence IN (" + formatIdList(translationCompetenceSelectorFilter.getTranslationCompetenceIdList()) + ")");
			}
		}
		insertWhere( result, false );
		return result.toString();
	}


	/**
	 * Returns a standalone subquery "SELECT column FROM table WHERE ..." for use inside an IN
	 * clause. It writes at most one "?" and never adds a parameter, so the caller must bind the
	 * date. A predicate is written only when the item's date is non-null.
	 */
	public String addDataItem(final DateItem dataItem, final String table, final String column, final String condition){
		final StringBuilder result = new StringBuilder(0);
		
		result.append(" SELECT ").append(column).append(" FROM ").append(table).append(" WHERE ");
		if( dataItem.getDate() != null ){
			// The ISNULLOR combination is tested before a bare limitation, so an item with both a
			// limitation and ISNULLOR gets the "OR ... IS NULL" form rather than the plain
			// comparison.
			if( dataItem.getLimitation() != null &&
				dataItem.getItemNull() != null &&
				dataItem.getItemNull().getName().equals(ItemNull.ISNULLOR.getName()) ){
				// Limitations are compared by name. A limitation other than GREATER, EQUAL or
				// LOWER writes no predicate.
				if( dataItem.getLimitation().getName().equals( Limitation.GREATER.getName() ) ){
					result.append(condition).append( " > ? OR " ).append(condition).append(" IS NULL ");
				}
				if( dataItem.getLimitation().getName().equals( Limitation.EQUAL.getName() ) ){
					result.append(condition).append(" = ? OR " ).append(condition).append(" IS NULL ");
				}
				if( dataItem.getLimitation().getName().equals( Limitation.LOWER.getName() ) ){
					result.append(condition).append(" < ? OR " ).append(condition).append(" IS NULL ");
				}
			}
			else if( dataItem.getLimitation() != null ){
				if( dataItem.getLimitation().getName().equals( Limitation.GREATER.getName() ) ){
					result.append(condition).append( " > ? ");
				}
				if( dataItem.getLimitation().getName().equals( Limitation.EQUAL.getName() ) ){
					result.append(condition).append(" = ? ");
				}
				if( dataItem.getLimitation().getName().equals( Limitation.LOWER.getName() ) ){
					result.append(condition).append(" < ? ");
				}
			}
			else if( dataItem.getItemNull() != null){
				if( dataItem.getItemNull().getName().equals( ItemNull.ISNOTNULL.getName() ) ){
					result.append(condition).append( " IS NOT NULL ");
				}
				if( dataItem.getItemNull().getName().equals( ItemNull.ISNULL.getName() ) ){
					result.append(condition).append( " IS NULL ");
				}				
			}
		}
		return result.toString();
	}
	
	
	/**
	 * Appends a date comparison to result and binds Util.formatSQLDate(dataItem) for each
	 * placeholder it writes. Branch order matches the other overload, and the ISNULLOR forms are
	 * parenthesized so the OR stays inside the AND chain. For example, a LOWER item on
	 * "competence.removed " appends "competence.removed  < ?" and binds the formatted date.
	 */
	public void addDataItem(final DateItem dataItem, final String condition
								, final List<Object> queryParameters
								, final StringBuilder result){
		// Nothing is appended unless the date is non-null, and this holds even for the IS NULL and
		// IS NOT NULL branches.
		if( dataItem.getDate() != null ){
			if( dataItem.getLimitation() != null &&
					dataItem.getItemNull() != null &&
					dataItem.getItemNull().getName().equals(ItemNull.ISNULLOR.getName()) ){
				if( dataItem.getLimitation().getName().equals( Limitation.GREATER.getName() ) ){
					appendCondition( result, "("  + condition + " > ? OR " + condition + " IS NULL )" );
					queryParameters.add( Util.formatSQLDate( dataItem ) );
				}
				if( dataItem.getLimitation().getName().equals( Limitation.EQUAL.getName() ) ){
					appendCondition( result, "("  + condition + " = ? OR " + condition + " IS NULL )" );
					queryParameters.add( Util.formatSQLDate( dataItem ) );				
				}
				if( dataItem.getLimitation().getName().equals( Limitation.LOWER.getName() ) ){
					appendCondition( result, "("  + condition + " < ? OR " + condition + " IS NULL )" );
					queryParameters.add( Util.formatSQLDate( dataItem ) );
				}
			}
			else if( dataItem.getLimitation() != null ){
				if( dataItem.getLimitation().getName().equals( Limitation.GREATER.getName() ) ){
					appendCondition( result, condition + " > ?" );
					queryParameters.add( Util.formatSQLDate( dataItem ) );
				}
				if( dataItem.getLimitation().getName().equals( Limitation.EQUAL.getName() ) ){
					appendCondition( result, condition + " = ?" );
					queryParameters.add( Util.formatSQLDate( dataItem ) );				
				}
				if( dataItem.getLimitation().getName().equals( Limitation.LOWER.getName() ) ){
					appendCondition( result, condition + " < ?" );
					queryParameters.add( Util.formatSQLDate( dataItem ) );
				}
			}
			else if( dataItem.getItemNull() != null){
				if( dataItem.getItemNull().getName().equals( ItemNull.ISNOTNULL.getName() ) ){
					appendCondition( result, condition + " IS NOT NULL ");
				}
				if( dataItem.getItemNull().getName().equals( ItemNull.ISNULL.getName() ) ){
					appendCondition( result, condition + " IS NULL ");
				}				
			}
		}
	}


	// '*' in the pattern acts as a wildcard and turns the comparison into LIKE
	private String formatLikeCondition(	final String source
			                    		, final List<Object> queryParameters) {
		// The check for '*' runs on the escaped text. The method returns only the operator and
		// placeholder, and the caller puts the column in front. With no '*', the result is an
		// exact match, "= ? ".
		String target = Util.escape(source);
		String operator = "";
		if (target.indexOf('*') != -1) {
			target = target.replace('*', '%');
			operator = "LIKE ?";
		}
		else {
			operator = "= ? ";
		}
		queryParameters.add( target );
		return operator;
	}


	
	/**
	 * Joins ids with ", ", so [4, 7, 9] becomes "4, 7, 9". An empty list gives "", which is why
	 * callers check isEmpty before building an IN clause.
	 */
	public static String formatIdList(	final List<Long> idList ) {
		final StringBuilder result = new StringBuilder();
		for( int i = 0; i < idList.size(); ++i ) {
			if( i == 0 ) {
				result.append( idList.get( i ) );
			}
			else {
				result.append( ", " + idList.get( i ) );
			}
		}
		return result.toString();
	}

	/**
	 * Same as formatIdList, but for Integer ids such as task status ids.
	 */
	public static String formatIntIdList(	final List<Integer> idList ) {
		final StringBuilder result = new StringBuilder();
		for( int i = 0; i < idList.size(); ++i ) {
			if( i == 0 ) {
				result.append( idList.get( i ) );
			}
			else {
				result.append( ", " + idList.get( i ) );
			}
		}
		return result.toString();
	}

	/**
	 * Puts "AND " before every condition except the first, and follows each condition with a
	 * space. Adding "a = ?" and then "b = ?" gives "a = ? AND b = ? ".
	 */
	private void appendCondition(	final StringBuilder result
									, final String condition ) {
		if( result.length() > 0 ) {
			result.append( "AND " );
		}
		result.append( condition );
		result.append( ' ' );
	}
	
	/**
	 * Runs once, after all conditions are appended, and inserts the prefix at position 0. An empty
	 * builder is left untouched, so a filter with no criteria returns "". The "AND " form lets the
	 * fragment be appended after a WHERE clause the caller already has.
	 */
	private void insertWhere(	final StringBuilder builder, final boolean addWhere ) {
		if ( builder.length() > 0 ) {
			if ( addWhere ) {
				builder.insert( 0, "WHERE " );
			}
			else {
				builder.insert( 0, "AND " );
			}
		}
	}
}
