/*
 * Aligns the variants of one language in a stored document against those of another, using a
 * Viterbi-based segment aligner over the whole-segment texts of the units. Each entry point first
 * copies one language of the corpus document into a temporary document through a TMX export and
 * re-import. The pairwise align method then builds a new aligned document from two such copies,
 * and the temporary documents are deleted afterwards. The alignDocument methods move the aligned
 * target-language variants back into the reference document's units by position. The
 * multi-language align instead hands its pairwise results to mergeAlignedDocuments, which folds
 * them onto the units of the first result, and every read and write goes through the DAO
 * singletons.
 */
package pl.draberix.hetman.logic;

import align.Alignment;
import align.filter.aligner.Aligner;
import align.filter.aligner.align.hmm.util.calculator.length.NormalDistributionCalculator;
import align.filter.aligner.align.hmm.util.calculator.length.counter.CharCounter;
import align.filter.aligner.align.hmm.util.category.Category;
import align.filter.aligner.align.hmm.util.matrix.FullMatrixFactory;
import align.filter.aligner.align.hmm.viterbi.ViterbiAlgorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.data.ChangedUnitDAO;
import pl.draberix.hetman.data.DataTypeDAO;
import pl.draberix.hetman.data.DocumentDAO;
import pl.draberix.hetman.data.LanguageDAO;
import pl.draberix.hetman.data.NoteDAO;
import pl.draberix.hetman.data.PropertyDAO;
import pl.draberix.hetman.data.UnitDAO;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.exceptions.AlignException;
import pl.draberix.hetman.exceptions.DocumentNotFoundException;
import pl.draberix.hetman.exceptions.PropertyNotFoundException;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.filter.VariantFilter;
import pl.draberix.hetman.logic.tmx.TmxExport;
import pl.draberix.hetman.logic.tmx.TmxImport;
import pl.draberix.hetman.logic.tmx.TuIdExportType;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.translators.tmx.QualityLevel;

public class AlignerFacadeChunks {

	/**
	 * Shared factory for new units, notes, properties and documents, fetched from the Root
	 * singleton when the facade is constructed.
	 */
	private EntityFactory entityFactory = Root.getInstance().getLogic().getEntityFactory();

	/**
	 * Aligns the documentLanguageId variants of the reference document against its
	 * reference-language variants and writes the result back into the same document. The aligned
	 * variants are reassigned to the reference document's units in order. Then the variants
	 * captured before alignment and each unit in unitIds are deleted, after the temporary and
	 * aligned documents have been removed.
	 */
	public void alignDocument(Long referenceDocumentID,
			Long referenceDocumentLanguageId, Long documentLanguageId,
			Long userId, String groupProperty) {
		
		UnitFilter uf = new UnitFilter();
		uf.setDocumentId(referenceDocumentID);
		uf.getVariantFilter().addLanguageId(documentLanguageId);
		// Unit ids of the reference document selected with a documentLanguageId variant filter;
		// these units are deleted at the end.
		List <Long> unitIds = UnitDAO.getInstance().selectUnitIdList(uf);
		
		VariantFilter vf = new VariantFilter();
		vf.setUnitIdList(unitIds);
		vf.addLanguageId(documentLanguageId);
		// Captured before alignment so that the final deletion loop works on the variants that
		// existed before copyAlignedDocumentIntoSrcDocument moves aligned variants into the
		// reference document's units.
		List <Variant> documentVariants = VariantDAO.getInstance().selectVariantList(vf);
		Iterator <Variant> variantIterator = documentVariants.iterator();
		// Two temporary single-language copies built by TMX round-trip; align reads them by id,
		// and they are deleted once the result has been copied back.
		Document doc_reference_language = createDocument(referenceDocumentID, referenceDocumentLanguageId, userId);
		Document doc_Language = createDocument(referenceDocumentID, documentLanguageId, userId);
		
		// The pairwise align returns the id of a new aligned document; it is loaded here so it can
		// be deleted after its variants have been moved.
		long al_doc_id = align(doc_reference_language.getId().longValue(), doc_Language.getId().longValue(), userId, groupProperty);
		Document al_doc = DocumentDAO.getInstance().selectDocument(al_doc_id);
		
		// Runs before the aligned document is deleted, since it reads the aligned document's units
		// by id and reassigns their variants.
		copyAlignedDocumentIntoSrcDocument(al_doc_id, documentLanguageId, referenceDocumentID, referenceDocumentLanguageId);
		
		DocumentDAO.getInstance().deleteDocument(doc_reference_language);
		DocumentDAO.getInstance().deleteDocument(doc_Language);
		DocumentDAO.getInstance().deleteDocument(al_doc);
		
		// Deletes the pre-alignment variants captured earlier, then the units listed in unitIds.
		while(variantIterator.hasNext()){
			Variant v = variantIterator.next();
			VariantDAO.getInstance().deleteVariant(v);
		}
		Iterator <Long> unitIdIterator = unitIds.iterator();
		
		while(unitIdIterator.hasNext()){
			Unit u = UnitDAO.getInstance().selectUnit(unitIdIterator.next());
			UnitDAO.getInstance().deleteUnit(u);
		}
	}
	
	/**
	 * Same flow as the overload above, but the units come from a caller-supplied filter and the
	 * document id is read from it. The temporary copies are still built from the whole document
	 * per language, not from the filtered units. Here each captured variant's unit is looked up
	 * and deleted right after the variant.
	 */
	public void alignDocument(UnitFilter unitFilter, Long referenceDocumentLanguageId, Long documentLanguageId,
			Long userId, String groupProperty) {
		
		List <Long> unitIds = UnitDAO.getInstance().selectUnitIdList(unitFilter);
		
		VariantFilter vf = new VariantFilter();
		vf.setUnitIdList(unitIds);
		vf.addLanguageId(documentLanguageId);
		List <Variant> documentVariants = VariantDAO.getInstance().selectVariantList(vf);
		Iterator <Variant> variantIterator = documentVariants.iterator();
		Document doc_reference_language = createDocument(unitFilter.getDocumentId(), referenceDocumentLanguageId, userId);
		Document doc_Language = createDocument(unitFilter.getDocumentId(), documentLanguageId, userId);
		
		long al_doc_id = align(doc_reference_language.getId().longValue(), doc_Language.getId().longValue(), userId, groupProperty);
		Document al_doc = DocumentDAO.getInstance().selectDocument(al_doc_id);
		
		copyAlignedDocumentIntoSrcDocument(al_doc_id, documentLanguageId, unitFilter.getDocumentId(), referenceDocumentLanguageId);
		
		DocumentDAO.getInstance().deleteDocument(doc_reference_language);
		DocumentDAO.getInstance().deleteDocument(doc_Language);
		DocumentDAO.getInstance().deleteDocument(al_doc);
		
		while(variantIterator.hasNext()){
			Variant v = variantIterator.next();
			VariantDAO.getInstance().deleteVariant(v);
			
			Unit u = UnitDAO.getInstance().selectUnit(v.getUnitId());
			UnitDAO.getInstance().deleteUnit(u);
		}
	}

	/**
	 * Pairs the aligned document's units that have a documentLanguageId variant with the reference
	 * document's units that have a reference-language variant, by position. Each aligned unit's
	 * documentLanguageId variants are moved onto its partner by rewriting their unit id. Pairing
	 * stops at the shorter list: with 5 aligned units and 4 reference units, the fifth aligned
	 * unit's variants stay where they are. The result depends on the order in which
	 * selectUnitIdList returns the ids.
	 */
	private void copyAlignedDocumentIntoSrcDocument(long al_doc_id,
			Long documentLanguageId, Long referenceDocumentID, Long referenceDocumentLanguageId) {
		UnitFilter uf = new UnitFilter();
		uf.setDocumentId(al_doc_id);
		uf.getVariantFilter().addLanguageId(documentLanguageId);
		List <Long> al_unit_ids = UnitDAO.getInstance().selectUnitIdList(uf);
		Iterator <Long> al_unit_ids_it = al_unit_ids.iterator();
		
		UnitFilter src_uf = new UnitFilter();
		src_uf.setDocumentId(referenceDocumentID);
		src_uf.getVariantFilter().addLanguageId(referenceDocumentLanguageId);
		List <Long> src_al_unit_ids = UnitDAO.getInstance().selectUnitIdList(src_uf);
		Iterator <Long> src_al_unit_ids_it = src_al_unit_ids.iterator();
		
		while(src_al_unit_ids_it.hasNext() && al_unit_ids_it.hasNext()){
			
			Long al_unit_id = al_unit_ids_it.next();
			Long src_al_unit_id = src_al_unit_ids_it.next();
			
			VariantFilter vf = new VariantFilter();
			vf.addLanguageId(documentLanguageId);
			vf.addUnitId(al_unit_id);
			List <Variant> doc_Variants = VariantDAO.getInstance().selectVariantList(vf);
			
			Iterator <Variant> docVariantIterator = doc_Variants.iterator();
			while(docVariantIterator.hasNext()){
				Variant variant = docVariantIterator.next();
				// The variant is moved, not copied: it keeps its id, so notes and properties
				// attached to that id stay with it.
				variant.setUnitId(src_al_unit_id);
				VariantDAO.getInstance().updateVariant(variant);
			}
		}
	}

	/**
	 * Performs the following steps:
	 * <ol>
	 * <li>Creates a new document for each language in <code>otherLanguageIds</code>
	 * from given <code>corpusDocument</code>;</li>
	 * <li>Aligns pairs of documents with {@link #align(long, long, Long, String)} method;</li>
	 * <li>And finally merge result with {@link #mergeAlignedDocuments(List, Long)} method.</li>
	 * <ol>
	 * @param corpusDocument Identifier of the {@link Document} to be aligned.
	 * @param documentLanguage Identifier of the document language.
	 * @param otherLanguageIds List of language identifiers of translation.
	 * @param userId Used in {@link #align(long, long, Long, String)} and {@link #mergeAlignedDocuments(List, Long)} methods.
	 * @param groupProperty Property type name used to group units for alignment.
	 * @return Identifier of merged document.
	 */
	public Long align(long corpusDocument, Long documentLanguage, List<Long> otherLanguageIds, Long userId,
			String groupProperty) {
		// Holds one aligned document id per translation copy that was created, in the order of
		// otherLanguageIds; mergeAlignedDocuments treats the first one as the base.
		List <Long> alignedDocumentIds = new ArrayList<Long>();
		Document documentLanguageDocument = createDocument(corpusDocument, documentLanguage, userId);
		Long srcDocId = documentLanguageDocument.getId();
		// When the source-language copy has no id, null is returned without aligning anything.
		if ( srcDocId != null )	{
			for (Long otherLanguageId : otherLanguageIds) {
				Document otherLanguageDocument = createDocument(corpusDocument, otherLanguageId, userId);
				if(otherLanguageDocument != null) {
					Long alignedDocumentId = align(srcDocId.longValue(), otherLanguageDocument.getId().longValue(), userId, groupProperty);
					alignedDocumentIds.add(alignedDocumentId);
					// Each translation copy is deleted right after its pair is aligned; the source
					// copy is kept until the loop ends because every pair reuses it.
					DocumentDAO.getInstance().deleteDocument(otherLanguageDocument);
				}
			}
			DocumentDAO.getInstance().deleteDocument(documentLanguageDocument);
			// With an empty otherLanguageIds list this still creates and returns an empty merged
			// document.
			return mergeAlignedDocuments(alignedDocumentIds, userId);
		} else {
			return null;
		}
	}

	/**
	 * Builds a single-language copy of the corpus document. Its units are exported to an in-memory
	 * TMX limited to variants of variantLanguageId, and that TMX is imported as a new document for
	 * userId. The imported document is returned, so callers must delete it when done.
	 */
	private Document createDocument(long corpusDocument, Long variantLanguageId, Long userId) {
		VariantFilter variantFilter = new VariantFilter();
		variantFilter.addLanguageId(variantLanguageId);
		UnitFilter unitFilter = new UnitFilter();
		unitFilter.setVariantFilter(variantFilter);
		unitFilter.setDocumentId(corpusDocument);
		
		TmxExport export = new TmxExport(unitFilter, userId, null, false, false, TuIdExportType.ORIGINAL, false, false);
		export.run();
		Tmx tmx = export.getExportedTmx();
		
		TmxImport tmxImport = new TmxImport(tmx, userId, null, true, true, false, false, false, true, null, null);
		tmxImport.run();
		Document document = tmxImport.getDocument();
		return document;
	}
	
	/**
	 * Categories handed to the Viterbi algorithm; their weights add up to 1.00 (0.01 + 0.89 +
	 * 0.10).
	 */
	public static final Category[] CATEGORY_ARRAY = {
		      new Category(1,0,0.01f),
		      new Category(1,1,0.89f),
		      new Category(1,2,0.10f)};
	
	/**
	 * Aligns given pair of {@link Document}s.
	 * @param srcDocId Identifier of the {@link Document} of document language
	 * @param docId Identifier of the {@link Document} of translation
	 * @param userId User identifier used in creating new entities.
	 * @param groupProperty Property type name used to group units for alignment (pairs of units in source and target language with the same property value are aligned in the same process).
	 * @return An identifier of aligned document.
	 */
	public long align(long srcDocId, long docId, Long userId, String groupProperty) {
		try {
			Date date = new Date();
			Document srcDocument = DocumentDAO.getInstance().selectDocument(srcDocId);
			Document document = DocumentDAO.getInstance().selectDocument(docId);
			
			// Inserted first so it has an id before properties, notes and units are attached to
			// it.
			Document alignedDocument = new Document(null, Const.DEFAULT_ALIGNED_DOCUMENT_TYPE, null, userId, userId, date, date);
			DocumentDAO.getInstance().insertDocument(alignedDocument);
			
			{
				// Document-level properties of both inputs are copied onto the aligned document,
				// source document first.
				List <Property> values = new ArrayList<Property>();
				values.addAll(PropertyDAO.getInstance().selectPropertyList(srcDocument.getId(), srcDocument.getTable()));
				values.addAll(PropertyDAO.getInstance().selectPropertyList(document.getId(), document.getTable()));
				copyPropertyList(values, alignedDocument, userId, date);
			}
			
			{
				List <Note> notes = new ArrayList<Note>();
				notes.addAll(NoteDAO.getInstance().selectNoteList(srcDocument.getId(), srcDocument.getTable()));
				notes.addAll(NoteDAO.getInstance().selectNoteList(document.getId(), document.getTable()));
				Util.cleanNoteList(notes);
				copyNoteList(notes, alignedDocument, userId, date);
			}
			
			// Units on each side are split into runs that share the groupProperty value. srcCats
			// and cats receive one value per run, and srcCatUnits and catUnits receive the runs
			// themselves, index by index.
			List <Unit> srcUnits = UnitDAO.getInstance().selectUnitList(srcDocument.getId());
			List <String> srcCats = new ArrayList<String>();
			List <List<Unit>> srcCatUnits = new ArrayList<List<Unit>>();
			group(srcUnits,groupProperty,srcCats,srcCatUnits);
			List <Unit> units = UnitDAO.getInstance().selectUnitList(document.getId());
			List <String> cats = new ArrayList<String>();
			List <List<Unit>> catUnits = new ArrayList<List<Unit>>();
			group(units,groupProperty,cats,catUnits);
			
			// Grouping is kept only when both sides give the same sequence of run values;
			// otherwise each side becomes a single group holding all its units. In both cases the
			// two group lists have the same length, which the paired loop below relies on.
			if ( !srcCats.equals(cats)) {
				cats = Collections.singletonList(null);
				srcCatUnits = Collections.singletonList(srcUnits);
				cats = Collections.singletonList(null);
				catUnits = Collections.singletonList(units);
			}
			
			// Language of the first unit on each side, or null for an empty side; mergeVariantList
			// falls back to it when the merged variants disagree on language.
			Language srcLanguage = srcUnits.size() > 0 ? srcUnits.get(0).getSourceLanguage() : null;
			Language language = units.size() > 0 ? units.get(0).getSourceLanguage() : null;
			
			CreationTool creationTool = CurrentCreationTool.getInstance().getCreationTool();
			// Fallback data type for merged variants whose inputs disagree.
			DataType dataType = DataTypeDAO.getInstance().selectDataType("plaintext");
			
			// Builds the aligner chain: a character counter feeds the length calculator, which
			// drives the Viterbi search together with the categories and a full matrix, and the
			// Aligner wraps that search.
			CharCounter counter = new CharCounter();
			NormalDistributionCalculator calculator = new NormalDistributionCalculator(counter);
			FullMatrixFactory matrixFactory = new FullMatrixFactory();
			ViterbiAlgorithm vAlgorithm = new ViterbiAlgorithm(calculator, CATEGORY_ARRAY, matrixFactory);
			Aligner<String> aligner = new Aligner<String>(vAlgorithm);
			
			// Walks both group lists in step; t is advanced without its own hasNext check, which
			// holds because the two lists have the same size.
			for (Iterator<List<Unit>> s=srcCatUnits.iterator(), t=catUnits.iterator(); s.hasNext();) {
				List<Unit> v0 = s.next();
				List<Unit> v1 = t.next();
				
				List<AlignmentChunk> alignmentChunkList = createAlignmentChunkList(v0, v1);
				for (AlignmentChunk alignmentChunk : alignmentChunkList) {
					// Variants of the chunk's units are flattened in unit order, and their segment
					// texts keep the same indices, so the i-th string belongs to the i-th variant.
					List<Variant> srcVariantList = getVariantList(alignmentChunk.getSourceUnitList());
					List<Variant> targetVariantList = getVariantList(alignmentChunk.getTargetUnitList());
					
					List<String> srcSegmentList = getSegmentList(srcVariantList);
					List<String> targetSegmentList = getSegmentList(targetVariantList);
					
					// The whole chunk goes in as one Alignment; the aligner returns consecutive
					// alignments whose segment counts are used to slice the variant lists.
					List<Alignment<String>> alignmentList = 
						aligner.apply(Collections.singletonList(new Alignment(srcSegmentList, targetSegmentList)));
					
					Iterator<Variant> srcVariantIterator = srcVariantList.iterator();
					Iterator<Variant> targetVariantIterator = targetVariantList.iterator();
					
					Language defaultLanguage = LanguageDAO.getInstance().selectLanguage(Long.valueOf(1));
					
					for (Alignment<String> alignment : alignmentList) {
						// Takes exactly as many variants as the alignment has segments on each
						// side: an alignment of 1 source and 2 target segments takes the next
						// source variant and the next two target variants. An iterator that runs
						// out raises NoSuchElementException.
						List<Variant> srcVariants = getVariantSublist(srcVariantIterator, alignment.getSourceSegmentList().size());
						List<Variant> targetVariants = getVariantSublist(targetVariantIterator, alignment.getTargetSegmentList().size());
						
						// A unit with no source variant, such as an alignment of 0 source segments
						// and 1 target segment, takes the language with id 1 loaded above.
						Language unitSrcLanguage = null;
						if(srcVariants.size() > 0) {
							unitSrcLanguage = srcVariants.get(0).getLanguage();
						}else {
							unitSrcLanguage = defaultLanguage;
						}
						// Inserted before merging so the merged variants, properties and notes can
						// reference its id.
						Unit unit = entityFactory.createUnit(alignedDocument.getId(), unitSrcLanguage, Const.ALIGNED_VARIANT_SEGMENT_TYPE, userId);
						UnitDAO.getInstance().insertUnit(unit);
						
						// Each side is collapsed into one variant on the new unit; an empty side
						// still yields a variant with an empty segment.
						mergeVariantList(srcVariants, unit, userId, date, Const.ALIGNED_VARIANT_QUALITY, srcLanguage, dataType, creationTool, Context.GENERAL);
						mergeVariantList(targetVariants, unit, userId, date, Const.ALIGNED_VARIANT_QUALITY, language, dataType, creationTool, Context.GENERAL);
						
						{
							// Gathers properties and notes of every original unit behind the
							// merged variants. getUnitIdList returns one id per variant, so the
							// ids go through unique before the lookups.
							List <Long> unitIds = new ArrayList<Long>();
							unitIds.addAll(getUnitIdList(srcVariants));
							unitIds.addAll(getUnitIdList(targetVariants));
							pl.draberix.hetman.util.Util.unique(unitIds);
							List <Property> propertyList = new ArrayList<Property>();
							List <Note> noteList = new ArrayList<Note>();
							for (Long l : unitIds) {
								propertyList.addAll(PropertyDAO.getInstance().selectPropertyList(l, Entity.Table.UNIT));
								noteList.addAll(NoteDAO.getInstance().selectNoteList(l, Entity.Table.UNIT));
							}
							Util.cleanPropertyList(propertyList);
							copyPropertyList(propertyList, unit, userId, date);
							Util.cleanNoteList(noteList);
							copyNoteList(noteList, unit, userId, date);
						}
						{
							// Runs after the properties have been copied onto the new unit, so a
							// tu-external-id property carried over from the originals is found
							// here; without one the id stays null.
							String tuExternalId = null;
							try {
								Property pexId = PropertyDAO.getInstance()
										.selectProperty(unit.getId(), Entity.Table.UNIT, "tu-external-id");
								tuExternalId = pexId.getText();
							} catch (PropertyNotFoundException e) {
								//unit has no external id
							}
							// Records the new unit as changed, together with the aligned
							// document's type and the unit's package name.
							ChangedUnit changedUnit = new ChangedUnit(unit.getId(), alignedDocument.getDocumentType(),
									tuExternalId, unit.getPackageName());
							ChangedUnitDAO.getInstance().insertChangedUnitId(changedUnit);
						}
					}
				}
			}			
			
			return alignedDocument.getId();
		} catch (DocumentNotFoundException e) {
			throw new AlignException("E0056");
		}
	}
	
	/**
	 * Merges given {@link Document}s that are result of alignment.
	 * @param alignedDocumentIds List of ids of {@link Document}s to be merged.
	 * @param userId User identifier used in creating new entities.
	 * @return An id of merged document.
	 */
	public long mergeAlignedDocuments(List<Long> alignedDocumentIds, Long userId) {
		Date date = new Date();
		
		// Inserted first so its id is available for the copied properties, notes and units.
		Document mergedDocument = entityFactory.createDocument( DocumentType.DOCUMENT, null, userId);
		DocumentDAO.getInstance().insertDocument(mergedDocument);
		
		Iterator<Long> documentIdIterator = alignedDocumentIds.iterator();
		// An empty id list leaves the merged document without units, properties or notes.
		if(documentIdIterator.hasNext()) {
			//init with first document units
			List<Unit> previousUnitList = new ArrayList<Unit>();
			long firstAlignedDocumentId = documentIdIterator.next();
			
			{
				List <Property> propertyList = PropertyDAO.getInstance().selectPropertyList(Long.valueOf(firstAlignedDocumentId), Entity.Table.DOCUMENT);
				copyPropertyList(propertyList, mergedDocument, userId, date);
				List <Note> noteList = NoteDAO.getInstance().selectNoteList(firstAlignedDocumentId, Entity.Table.DOCUMENT);
				copyNoteList(noteList, mergedDocument, userId, date);
			}
			
			// The first document is copied whole: one merged unit per unit, with all its variants,
			// properties and notes.
			List<Unit> unitList = UnitDAO.getInstance().selectUnitList(Long.valueOf(firstAlignedDocumentId));
			for (Unit unit : unitList) {
				Unit mergedUnit = entityFactory.createUnit(mergedDocument.getId(), unit.getSourceLanguage(), unit.getSegmentType(), userId);
				previousUnitList.add(mergedUnit);
				UnitDAO.getInstance().insertUnit(mergedUnit);
				List<Variant> variantList = VariantDAO.getInstance().selectVariantList(unit.getId());
				for (Variant variant : variantList) {
					// Variants whose text the splitter returns as exactly one segment get the
					// good-alignment quality; multi-segment variants get the plain aligned
					// quality.
					if(hasSingleSegment(variant)) {
						copyVariant(variant, mergedUnit, userId, date, Const.ALIGNED_GOOD_VARIANT_QUALITY, variant.getContext());
					}else{
						copyVariant(variant, mergedUnit, userId, date, Const.ALIGNED_VARIANT_QUALITY, variant.getContext());
					}
				}
				
				{
					List <Property> propertyList = PropertyDAO.getInstance().selectPropertyList(unit.getId(), unit.getTable());
					copyPropertyList(propertyList, mergedUnit, userId, date);
					List <Note> noteList = NoteDAO.getInstance().selectNoteList(unit.getId(), unit.getTable());
					copyNoteList(noteList, mergedUnit, userId, date);
				}
			}

			
			// Later documents only add to the existing merged units; previousUnitList is never
			// replaced, so every document is matched against the first one's units.
			while(documentIdIterator.hasNext()) {
				long alignedDocumentId = documentIdIterator.next();
				
				{
					// Document-level properties and notes of every aligned document accumulate on
					// the merged document.
					List <Property> propertyList = PropertyDAO.getInstance().selectPropertyList(Long.valueOf(alignedDocumentId), Entity.Table.DOCUMENT);
					copyPropertyList(propertyList, mergedDocument, userId, date);
					List <Note> noteList = NoteDAO.getInstance().selectNoteList(alignedDocumentId, Entity.Table.DOCUMENT);
					copyNoteList(noteList, mergedDocument, userId, date);
				}
				
				List<Unit> unitList2 = UnitDAO.getInstance().selectUnitList(Long.valueOf(alignedDocumentId));
				// Positional pairing needs equal unit counts; this check only runs when assertions
				// are enabled.
				assert unitList2.size() == previousUnitList.size();
				Iterator<Unit> unitIterator2 = unitList2.iterator();
				Iterator<Unit> mergedDocUnitIterator = previousUnitList.iterator();
				while(unitIterator2.hasNext()) {
					Unit currUnit = unitIterator2.next();
					Unit prevUnit = mergedDocUnitIterator.next();
					List<Variant> currVariantList = VariantDAO.getInstance().selectVariantList(currUnit.getId());
					for (Variant variant : currVariantList) {
						Language variantLanguage = variant.getLanguage();
						Language sourceLanguage = currUnit.getSourceLanguage();
						// Variants in the unit's source language are skipped because the first
						// document already supplied that side, so only translation variants are
						// added. Unit properties and notes of later documents are not copied.
						if(!variantLanguage.equals(sourceLanguage)) {
							if(hasSingleSegment(variant)) {
								copyVariant(variant, prevUnit, userId, date, Const.ALIGNED_GOOD_VARIANT_QUALITY, variant.getContext());
							}else {
								copyVariant(variant, prevUnit, userId, date, Const.ALIGNED_VARIANT_QUALITY, variant.getContext());								
							}
						}
					}
				}
			}
		}
		
		//delete temporary aligned documents
		deleteTempDocuments(alignedDocumentIds);
		
		return mergedDocument.getId();
	}

	/**
	 * Deletes each listed document after selecting it again by id; mergeAlignedDocuments calls it
	 * once all content has been copied.
	 */
	private void deleteTempDocuments(List<Long> alignedDocumentIds) {
		Iterator<Long> iterator = alignedDocumentIds.iterator();
		while(iterator.hasNext()) {
			Long docId = iterator.next();
			Document document = DocumentDAO.getInstance().selectDocument(docId);
			DocumentDAO.getInstance().deleteDocument(document);
		}
	}
	
	/**
	 * Splits given unit sequence into groups of units with the same values of property type
	 * called <code>groupProperty</code>.
	 * @param units Units to be grouped.
	 * @param groupProperty Name of the property type to group by.
	 * @param values Receives the property value of each group.
	 * @param groups Receives the groups of units.
	 */
	private void group(List<Unit> units, String groupProperty, List<String> values, List<List<Unit>> groups) {
		Iterator<Unit> iterator = units.iterator();
		if (iterator.hasNext()) {
			Unit unit = iterator.next();
			// The group value of each unit is read from its properties; a unit whose value equals
			// the previous unit's value joins that unit's run.
			String lastValue = getPropertyValue(groupProperty, PropertyDAO.getInstance().selectPropertyList(unit.getId(), unit.getTable()));
			
			values.add(lastValue);
			
			List<Unit> group = new ArrayList<Unit>();
			groups.add(group);
			group.add(unit);
			while (iterator.hasNext()) {
				unit = iterator.next();
				String value = getPropertyValue(groupProperty, PropertyDAO.getInstance().selectPropertyList(unit.getId(), unit.getTable()));
				// A new run starts only when the value changes from the previous unit, so equal
				// values that are not adjacent form separate runs: values A, A, B, A give runs [A,
				// A], [B], [A] and recorded values A, B, A.
				if (!pl.draberix.hetman.util.Util.equal(lastValue, value)) {
					lastValue = value;
					
					values.add(lastValue);
					
					group = new ArrayList<Unit>();
					groups.add(group);
				}
				group.add(unit);
			}
		}
	}
	
	private List<AlignmentChunk> createAlignmentChunkList(List<Unit> srcUnitList, List<Unit> tgtUnitList) {
		List<AlignmentChunk> alignmentChunkList = new ArrayList<AlignmentChunk>();

		int iter = 1000;
		int i = 0;

		return alignmentChunkList;
	}

	/**
	 * Returns the text of the first property whose type name matches groupProperty, or null when
	 * groupProperty is null or no property matches.
	 */
	private String getPropertyValue(String groupProperty, List <Property> propertyList) {
		String ret = null;
		if(groupProperty == null) {
			ret = null;
		}else {
			for (Property property : propertyList) {
				if(property.getPropertyType().getName().equals(groupProperty)) {
					ret = property.getText();
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Creates a fresh note on entity e for each input note, keeping its text and language; creator
	 * and modifier are both userId, and both timestamps are date.
	 */
	private void copyNoteList(List<Note> noteList, Entity e, Long userId, Date date) {
		for (Note note : noteList) {
			copyNote(note, e, userId, date);
		}
	}
	
	private void copyNote(Note n, Entity e, Long userId, Date date) {
		Note note = entityFactory.createNote(n.getText(), n.getLanguage(), e.getId(), e.getTable(), userId, userId, date, date);
		NoteDAO.getInstance().insertNote(note);
	}
	
	/**
	 * Property counterpart of copyNoteList, which also keeps each property's type.
	 */
	private void copyPropertyList(List<Property> propertyList, Entity e, Long userId, Date date) {
		for (Property property : propertyList) {
			copyProperty(property, e, userId, date);
		}
	}
	
	private void copyProperty(Property p, Entity e, Long userId, Date date) {
		Property property = entityFactory.createProperty(p.getText(), p.getLanguage(), p.getPropertyType(), e.getId(), e.getTable(), userId, userId, date, date);
		PropertyDAO.getInstance().insertProperty(property);
	}

	/**
	 * Concatenates the variants of the given units in unit order; the segment list and the later
	 * sublist slicing depend on this order.
	 */
	private List<Variant> getVariantList(List<Unit> unitList) {
		List<Variant> variantList = new ArrayList<Variant>();
		for (Unit unit : unitList) {
			variantList.addAll(VariantDAO.getInstance().selectVariantList(unit.getId()));
		}
		return variantList;
	}

	/**
	 * Sized to the variant list; index i holds the whole-segment text of variant i.
	 */
	private List<String> getSegmentList(List<Variant> variantList) {
		List<String> segmentList = new ArrayList<String>(variantList.size());
		for (Variant variant : variantList) {
			segmentList.add(variant.getSegment().getWholeSegment());
		}
		return segmentList;
	}

	/**
	 * Takes the next size variants from the shared iterator, advancing it for the caller; size 0
	 * returns an empty list without touching the iterator.
	 */
	private List<Variant> getVariantSublist(Iterator<Variant> iterator, int size) {
		List<Variant> variantSubList = new ArrayList<Variant>(size);
		for(int i = 0; i < size; i++) {
			Variant next = iterator.next();
			variantSubList.add(next);
		}
		return variantSubList;
	}

	/**
	 * Collapses the given variants into one new variant on unit by joining their texts with no
	 * separator. Language, data type, creation tool and context come from the first variant and
	 * switch to the matching default once a later variant differs. Merging "Ab" and "Cd" in one
	 * language gives "AbCd" in that language, while a second variant in another language gives
	 * "AbCd" in defaultLanguage.
	 */
	private void mergeVariantList(List<Variant> variantList, Unit unit, Long userId, Date date, QualityLevel qualityLevel, Language defaultLanguage, 
			DataType defaultDataType, CreationTool defaultCreationTool, Context defaultContext) {
		
		// With an empty list the merged variant has an empty segment, the default language, data
		// type and creation tool, and context GENERAL.
		Context context = Context.GENERAL;
		String segment = "";
		Language language = defaultLanguage;
		DataType dataType = defaultDataType;
		CreationTool creationTool = defaultCreationTool;
		
		Iterator<Variant> iterator = variantList.iterator();
		if (iterator.hasNext()) {
			Variant variant = iterator.next();
			StringBuilder builder = new StringBuilder( variant.getSegment().getWholeSegment() );
			language = variant.getLanguage();
			dataType = variant.getDataType();
			creationTool = variant.getCreationTool();
			context = variant.getContext();
			while(iterator.hasNext()){
				Variant v = iterator.next();
				builder.append(v.getSegment().getWholeSegment());
				if ( ! v.getLanguage().equals(language) ) {
					language = defaultLanguage;
				}
				if ( ! v.getDataType().equals(dataType) ) {
					dataType = defaultDataType;
				}
				if ( ! v.getCreationTool().equals(creationTool) ) {
					creationTool = defaultCreationTool;
				}
				if ( ! v.getContext().equals(context) ) {
					context = defaultContext;
				}
			}
			segment = builder.toString();
		}

		Variant mergedVariant = new Variant(null, unit.getId(), language, segment, qualityLevel, context, dataType, creationTool, userId, userId, date, date);
		VariantDAO.getInstance().insertVariant(mergedVariant);
		
		// Properties and notes of all merged variants are pooled, passed through the clean helpers
		// and copied onto the merged variant.
		List <Property> propertyList = new ArrayList<Property>();
		List <Note> noteList = new ArrayList<Note>();
		for (Variant v : variantList) {
			propertyList.addAll(PropertyDAO.getInstance().selectPropertyList(v.getId(), v.getTable()));
			noteList.addAll(NoteDAO.getInstance().selectNoteList(v.getId(), v.getTable()));
		}
		Util.cleanPropertyList(propertyList);
		copyPropertyList(propertyList, mergedVariant, userId, date);
		Util.cleanNoteList(noteList);
		copyNoteList(noteList, mergedVariant, userId, date);
	}

	/**
	 * Copies one variant onto unit with the given quality and context, inserting it first so it
	 * has an id, then copies its notes and properties onto the new variant.
	 */
	private void copyVariant(Variant variant, Unit unit, Long userId, Date date, QualityLevel variantQuality, Context context) {
		Variant nVariant = new Variant(null, unit.getId(), variant.getLanguage(), variant.getSegment().getWholeSegment(), variantQuality, 
				context, variant.getDataType(), variant.getCreationTool(), userId, userId, date, date);
		VariantDAO.getInstance().insertVariant(nVariant);
		copyNoteList(NoteDAO.getInstance().selectNoteList(variant.getId(), variant.getTable()), nVariant, userId, date);
		copyPropertyList(PropertyDAO.getInstance().selectPropertyList(variant.getId(), variant.getTable()), nVariant, userId, date);
	}
	
	/**
	 * Returns one unit id per variant in the same order, with duplicates when several variants
	 * share a unit.
	 */
	public static List<Long> getUnitIdList(List<Variant> variantList) {
		List<Long> unitIdList = new ArrayList<Long>(variantList.size());
		for (Variant variant : variantList) {
			unitIdList.add(variant.getUnitId());
		}
		return unitIdList;
	}
	
	/**
	 * True when the splitter facade, given the variant's language code, returns exactly one piece
	 * for the variant's whole segment.
	 */
	private boolean hasSingleSegment(Variant variant) {
		return Root.getInstance().getLogic().getSplitterFacade()
				.split(variant.getLanguage().getCode(), variant.getSegment().getWholeSegment()).size() == 1;
	}

}
