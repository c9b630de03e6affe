/*
 * Stores translation competences over JDBC and reads them back, either joined with their
 * translation contract or, for competences without a contract, on their own. Every public method
 * opens a connection through Util, runs one statement and closes the connection in finally.
 * SQLException is rethrown as DataAccessException. Mapping is by position:
 * readTranslationCompetence reads the 13 COLUMNS and hands the columns after them to
 * TranslationContractDAO, and writeTranslationCompetence fills 13 parameters in INSERT/UPDATE
 * order. The column lists, the SQL strings and the offset constants therefore have to change
 * together.
 */
package pl.draberix.hetman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.TranslationCompetenceNotFoundException;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.Currency;
import pl.draberix.hetman.logic.ItemNull;
import pl.draberix.hetman.logic.Limitation;
import pl.draberix.hetman.logic.Money;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationContract;
import pl.draberix.hetman.logic.filter.DateItem;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.translators.tmx.QualityLevel;

public class TranslationCompetenceDAO {

	/**
	 * Volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
	 * object.
	 */
	private static volatile TranslationCompetenceDAO instance;

	/**
	 * Double-checked locking: the first check skips the lock once the instance exists, and the
	 * second, inside the lock, keeps two racing threads from both creating one.
	 */
	public static TranslationCompetenceDAO getInstance() {
		if (instance == null) {
			synchronized (TranslationCompetenceDAO.class) {
				if (instance == null) {
					instance = new TranslationCompetenceDAO();
				}
			}
		}
		return instance;
	}

	private TranslationCompetenceDAO() {

	}

	/**
	 * The order here is the order in which both read methods consume columns. translation_contract
	 * is left out because the contract comes from the join, or is null in the hetman read. The
	 * length, 13, feeds READ_OFFSET and READ_OFFSET_TMP.
	 */
	private static final String[] COLUMNS = {
			"id",
			"created",
			"source_language",
			"source_quality_level",
			"target_language",
			"target_quality_level",
			"context",
			"price_per_unit_value",
			"price_per_unit_currency",
			"evaluation",
			"removed",
			"task_type",
			"grade"
	};

	/**
	 * Competence columns come first, then contract columns. Aliases are built by concatenation,
	 * e.g. "competence" + "_contract" = "competence_contract", then "competence_contract" +
	 * "_contract_tmp". The WHERE keeps only competences whose contract, template, template
	 * language and price model are all set, and removed rows are not excluded. The text ends
	 * inside the WHERE clause, so appended text continues it, as in " AND competence.id = ?".
	 */
	private static final String SELECT_TRANSLATION_COMPETENCE =
			"SELECT " +
					formatTranslationCompetenceColumns (
							"competence",
							"_contract",
							"_contract_tmp",
							"_pem",
							"_lang") +
					" FROM translation_competence AS competence " +
					" LEFT JOIN translation_contract AS competence_contract " +
					"\tON (competence.translation_contract = competence_contract.id) " +
					" LEFT JOIN contract_template AS competence_contract_contract_tmp " +
					"\tON (competence_contract.contract_template = competence_contract_contract_tmp.id) " +
					"   LEFT JOIN language AS competence_contract_contract_tmp_lang " +
					"\t\tON (competence_contract_contract_tmp.language = competence_contract_contract_tmp_lang.id) " +
					"   LEFT JOIN price_estimation_model AS competence_contract_pem " +
					"\t\tON (competence_contract.price_estimation_model = competence_contract_pem.id) " +
					" WHERE competence.translation_contract is not null " +
					" AND competence_contract.contract_template is not null " +
					" AND competence_contract_contract_tmp.language is not null " +
					" AND competence_contract.price_estimation_model is not null ";

	/**
	 * Has no WHERE of its own; isExists appends formatCondition, whose first " and" has become "
	 * where".
	 */
	private static final String SELECT_TRANSLATION_COMPETENCE_EXIST =
			"SELECT 1 " +
					"FROM translation_competence AS competence ";

	/**
	 * Competences with no contract and an UNDEFINED source quality level, with that level's id
	 * written into the SQL text. Only COLUMNS are selected, so rows must be read with
	 * readHetmanTranslationCompetence.
	 */
	private static final String SELECT_HETMAN_TRANSLATION_COMPETENCE =
			"SELECT " +
					Util.getInstance().formatColumns (
							COLUMNS,
							"competence") +
					" FROM translation_competence AS competence WHERE " +
					"competence.translation_contract IS NULL AND " +
					"competence.source_quality_level = " + QualityLevel.UNDEFINED.getId () + " ";

	/**
	 * Has no WHERE and no joins, which is why selectTranslationCompetenceCount passes true to the
	 * formatter while the selects, whose base text already has a WHERE, pass false.
	 */
	private static final String SELECT_TRANSLATION_COMPETENCE_COUNT =
			"SELECT " +
					"\tCOUNT(ID) " +
					"FROM " +
					"\ttranslation_competence AS competence ";

	/**
	 * The 13 placeholders follow the order in which writeTranslationCompetence sets them; id is
	 * not inserted but read back with getLastSerial.
	 */
	private static final String INSERT_TRANSLATION_COMPETENCE =
			"INSERT INTO translation_competence " +
					"(created, " +
					"source_language, " +
					"source_quality_level, " +
					"target_language, " +
					"target_quality_level, " +
					"context, " +
					"translation_contract, " +
					"price_per_unit_value, " +
					"price_per_unit_currency, " +
					"evaluation, " +
					"removed, " +
					"task_type, " +
					"grade) " +
					"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?) ";

	/**
	 * The first 13 placeholders match the insert; the 14th is the id, bound at 1 + WRITE_OFFSET.
	 */
	private static final String UPDATE_TRANSLATION_COMPETENCE =
			"UPDATE translation_competence " +
					"SET created = ?, " +
					"source_language = ?, " +
					"source_quality_level = ?, " +
					"target_language = ?, " +
					"target_quality_level = ?, " +
					"context = ?, " +
					"translation_contract = ?, " +
					" price_per_unit_value = ?, " +
					"price_per_unit_currency = ?, " +
					"evaluation = ?, " +
					" removed = ?, " +
					"task_type = ?, " +
					"grade = ? " +
					" WHERE id = ? ";

	private static final String DELETE_TRANSLATION_COMPETENCE =
			"DELETE FROM translation_competence WHERE id = ?";

	/**
	 * READ_OFFSET is the number of columns a joined competence row spans: its own 13 plus the
	 * contract's. READ_OFFSET_TMP is the competence columns alone, and WRITE_OFFSET is the number
	 * of parameters writeTranslationCompetence sets.
	 */
	static int READ_OFFSET = COLUMNS.length + TranslationContractDAO.READ_OFFSET;
	static int READ_OFFSET_TMP = COLUMNS.length;
	static int WRITE_OFFSET = 13;

	/**
	 * Uses the joined query, so a competence lacking a contract, template, template language or
	 * price model is reported as not found too. id is unboxed and must not be null.
	 */
	public TranslationCompetence selectTranslationCompetence(Long id) {
		Connection conn = Util.getInstance().openConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(SELECT_TRANSLATION_COMPETENCE + " AND competence.id = ?");
			pstmt.setLong(1, id);
			ResultSet rs = pstmt.executeQuery();
			if (rs.next()) {
				return readTranslationCompetence (rs, 1);
			} else {
				// Signals absence with an exception carrying "W0012" rather than returning null.
				TranslationCompetenceNotFoundException exc = new TranslationCompetenceNotFoundException("W0012");
				throw exc;
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * Select Translation Competence Exists
	 */
	public boolean isExists(final TranslationCompetence competence) {
		// Matches on the competence's non-null context, languages and quality levels, plus its
		// contract id or the absence of a contract. created, removed, price, task type and grade
		// play no part.
		Connection conn = Util.getInstance().openConnection();
		try {
			// A plain Statement suffices because formatCondition writes the values into the SQL
			// text instead of binding them.
			ResultSet rs = conn.createStatement().executeQuery(SELECT_TRANSLATION_COMPETENCE_EXIST + formatCondition(competence));
			return rs.next();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * Returns every match ordered by grade, then id. The formatter fills args in placeholder
	 * order, and addParameter binds them.
	 */
	public List<TranslationCompetence> selectTranslationCompetenceList(TranslationContractFilter fil) {
		Connection conn = Util.getInstance().openConnection();
		List<Object> args = new ArrayList<Object>();
		try {
			try {
				String cond = FilterConditionFormatter.getInstance().formatTranslationCompetenceCondition(fil, args, false);
				PreparedStatement pstmt =
						conn.prepareStatement(SELECT_TRANSLATION_COMPETENCE +
								cond + " ORDER BY competence.grade, competence.id ");
				Util.addParameter(pstmt, args);
				ResultSet rs = pstmt.executeQuery();
				List<TranslationCompetence> contractTemplateList = new ArrayList<TranslationCompetence>();
				while (rs.next()) {
					contractTemplateList.add(readTranslationCompetence (rs, 1));
				}
				return contractTemplateList;
			} catch (SQLException e) {
				throw new DataAccessException(e);
			}
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * LIMIT/OFFSET values are added to args after the filter values, matching their position after
	 * the filter's placeholders. Example: limit 10, offset 20 returns rows 21–30.
	 */
	public List<TranslationCompetence> selectTranslationCompetenceList(TranslationContractFilter fil, Integer offset, Integer limit) {
		Connection conn = Util.getInstance().openConnection();
		List<Object> args = new ArrayList<Object>();
		try {
			try {
				String cond = FilterConditionFormatter.getInstance().formatTranslationCompetenceCondition(fil, args, false);
				PreparedStatement pstmt = null;
				if (limit != null && offset != null) {
					pstmt = conn.prepareStatement(SELECT_TRANSLATION_COMPETENCE +
							cond + " ORDER BY competence.grade, competence.id LIMIT ? OFFSET ? ");
					args.add(limit);
					args.add(offset);
				} else if (limit != null) {
					pstmt = conn.prepareStatement(SELECT_TRANSLATION_COMPETENCE +
							cond + " ORDER BY competence.grade,competence.id LIMIT ? ");
					args.add(limit);
				} else if (offset != null) {
					// default page size when only an offset is given
					pstmt = conn.prepareStatement(SELECT_TRANSLATION_COMPETENCE +
							cond + " ORDER BY competence.id LIMIT ? OFFSET ? ");
					// Example: offset 50 with no limit returns rows 51–75; this branch orders by
					// id alone, not by grade.
					args.add(Integer.valueOf(25));
					args.add(offset);
				} else {
					// With neither bound the result equals the unpaged overload.
					pstmt = conn.prepareStatement(SELECT_TRANSLATION_COMPETENCE +
							cond + " ORDER BY competence.grade,competence.id  ");
				}
				Util.addParameter(pstmt, args);
				ResultSet rs = pstmt.executeQuery();
				List<TranslationCompetence> contractTemplateList = new ArrayList<TranslationCompetence>();
				while (rs.next()) {
					contractTemplateList.add(readTranslationCompetence (rs, 1));
				}
				return contractTemplateList;
			} catch (SQLException e) {
				throw new DataAccessException(e);
			}
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * SELECT_HETMAN_TRANSLATION_COMPETENCE lists only the competence columns, so rows go through
	 * readHetmanTranslationCompetence and each result has a null contract.
	 */
	public List<TranslationCompetence> selectHetmanTranslationCompetenceList() {
		Connection conn = Util.getInstance().openConnection();
		List<Object> args = new ArrayList<Object>();
		try {
			try {
				// The single instant is shared by the created and removed items, so both are
				// judged against the same moment.
				Date now = new Date();
				/*
				 * all translation competences which translation contract field is null,
				 * source quality level is undefined,
				 * created is smaller than now
				 */
				TranslationContractFilter fil = new TranslationContractFilter();
				fil.getTranslationCompetenceFilter().setCreated(new DateItem(now, ItemNull.ISNOTNULL, Limitation.LOWER));
				fil.getTranslationCompetenceFilter().setRemoved(new DateItem(now, ItemNull.ISNULL, null));
				// false because the base query already ends inside a WHERE clause.
				String cond = FilterConditionFormatter.getInstance().formatTranslationCompetenceCondition(fil, args, false);
				PreparedStatement pstmt =
						conn.prepareStatement(SELECT_HETMAN_TRANSLATION_COMPETENCE +
								cond + " ORDER BY competence.grade,competence.id ");
				Util.addParameter(pstmt, args);
				ResultSet rs = pstmt.executeQuery();
				List<TranslationCompetence> translationCompetencies = new ArrayList<TranslationCompetence>();
				while (rs.next()) {
					translationCompetencies.add (readHetmanTranslationCompetence (rs, 1));
				}
				return translationCompetencies;
			} catch (SQLException e) {
				throw new DataAccessException(e);
			}
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * Applies the same filter as the list methods but over the plain table, without the joins and
	 * contract-completeness conditions of SELECT_TRANSLATION_COMPETENCE.
	 */
	public int selectTranslationCompetenceCount(TranslationContractFilter pcf) {
		Connection conn = Util.getInstance().openConnection();
		List<Object> args = new ArrayList<Object>();
		try {
			String cond = FilterConditionFormatter.getInstance().formatTranslationCompetenceCondition(pcf, args, true);
			PreparedStatement pstmt =
					conn.prepareStatement(SELECT_TRANSLATION_COMPETENCE_COUNT + cond);
			Util.addParameter(pstmt, args);
			ResultSet rs = pstmt.executeQuery();
			if (rs.next()) {
				return rs.getInt(1);
			}
			// A COUNT query yields one row, so an empty result is treated as an access failure.
			throw new DataAccessException("Translation competence count returned no result");
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * synchronized serializes inserts through the singleton, so each insert and its id lookup run
	 * together. The generated id is stored back into the given object.
	 */
	public synchronized void insertTranslationCompetence(TranslationCompetence competence) {
		Connection conn = Util.getInstance().openConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(INSERT_TRANSLATION_COMPETENCE);
			writeTranslationCompetence(pstmt, 1, competence);
			pstmt.executeUpdate();
			competence.setId(Util.getInstance().getLastSerial(conn, "translation_competence", "id"));
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * Overwrites all 13 columns from the object, not just changed ones; the object's id must be
	 * set.
	 */
	public void updateTranslationCompetence(TranslationCompetence competence) {
		Connection conn = Util.getInstance().openConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(UPDATE_TRANSLATION_COMPETENCE);
			int i = 1;
			writeTranslationCompetence(pstmt, i, competence);
			// With i = 1 and WRITE_OFFSET = 13, the id goes to parameter 14, the WHERE
			// placeholder.
			pstmt.setLong(i + WRITE_OFFSET, competence.getId());
			pstmt.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * The id is cleared after the delete, so deleting the same object again fails when the null id
	 * is unboxed.
	 */
	public void deleteTranslationCompetence(TranslationCompetence competence) {
		Connection conn = Util.getInstance().openConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(DELETE_TRANSLATION_COMPETENCE);
			pstmt.setLong(1, competence.getId());
			pstmt.executeUpdate();
			competence.setId(null);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	static String formatTranslationCompetenceColumns(){
		// Appending ", " and then cutting two characters returns exactly formatColumns(COLUMNS,
		// "").
		String str = Util.getInstance().formatColumns(COLUMNS, "") + ", ";
		return str.substring(0, str.length()-2);
	}

	static String formatTranslationCompetenceColumns(
			String competence,
			String translationContract,
			String tmpContract,
			String pem,
			String lang){
		// The contract prefix is competence + translationContract, the same concatenation used for
		// the join aliases in SELECT_TRANSLATION_COMPETENCE.
		return Util.getInstance().formatColumns(COLUMNS, competence) + ", " +
				TranslationContractDAO.formatTranslationContractColumns(
						competence + translationContract,
						tmpContract,
						pem,
						lang);
	}

	/**
	 * i is the first competence column. The competence's 13 columns are consumed in COLUMNS order,
	 * then the contract is read from the columns right after them.
	 */
	TranslationCompetence readTranslationCompetence(ResultSet rs, int i) throws SQLException{
		Long id = rs.getLong(i++);
		// A row whose id equals Const.NULL_LONG yields null before any other column is read.
		if (id.equals (Const.NULL_LONG)) {
			return null;
		}
		Timestamp ts = rs.getTimestamp(i++);
		Long sourceLanguageId = rs.getLong(i++);
		int sourceQualityLevelID = rs.getInt(i++);
		Long targetLanguageId = rs.getLong(i++);
		int targetQualityLevelID = rs.getInt(i++);
		Long contextID = rs.getLong(i++);
		// getDouble returns 0 for SQL NULL, so a missing price, evaluation or grade arrives as
		// 0.0, not null.
		Double pricePerUnitValue = rs.getDouble(i++);
		String pricePerUnitCurrencyID = rs.getString(i++);
		Double evaluation = rs.getDouble(i++);
		Timestamp removed = rs.getTimestamp(i++);
		TaskType taskType = TaskType.getTaskType(rs.getLong(i++));
		Double grade = rs.getDouble(i++);
		// When called with i = 1, the contract columns start at 14, right after grade.
		TranslationContract contract = TranslationContractDAO.getInstance().readTranslationContract(rs, i);
		i += TranslationContractDAO.READ_OFFSET;

		return new TranslationCompetence(
				id,
				ts,
				sourceLanguageId,
				QualityLevel.getQualityLevel(sourceQualityLevelID),
				targetLanguageId,
				QualityLevel.getQualityLevel(targetQualityLevelID),
				Context.getContext(contextID),
				taskType,
				contract,
				new Money(pricePerUnitValue, Currency.getCurrency(pricePerUnitCurrencyID)),
				evaluation,
				removed,
				grade);
	}

	/**
	 * Reads the competence columns only, without the translation contract.
	 */
	TranslationCompetence readHetmanTranslationCompetence(ResultSet rs, int i) throws SQLException{
		// Same 13 columns in the same order as readTranslationCompetence, but no contract columns
		// follow.
		Long id = rs.getLong(i++);
		if (id.equals (Const.NULL_LONG)) {
			return null;
		}
		Timestamp ts = rs.getTimestamp(i++);
		Long sourceLanguageId = rs.getLong(i++);
		int sourceQualityLevelID = rs.getInt(i++);
		Long targetLanguageId = rs.getLong(i++);
		int targetQualityLevelID = rs.getInt(i++);
		Long contextID = rs.getLong(i++);
		Double pricePerUnitValue = rs.getDouble(i++);
		String pricePerUnitCurrencyID = rs.getString(i++);
		Double evaluation = rs.getDouble(i++);
		Timestamp removed = rs.getTimestamp(i++);
		Long taskTypeID = rs.getLong(i++);
		Double grade = rs.getDouble(i++);

		return new TranslationCompetence(
				id,
				ts,
				sourceLanguageId,
				QualityLevel.getQualityLevel(sourceQualityLevelID),
				targetLanguageId,
				QualityLevel.getQualityLevel(targetQualityLevelID),
				Context.getContext(contextID),
				TaskType.getTaskType(taskTypeID),
				null,//translation contract is null
				new Money(pricePerUnitValue, Currency.getCurrency(pricePerUnitCurrencyID)),
				evaluation,
				removed,
				grade);
	}

	/**
	 * Sets 13 parameters from i onward in INSERT column order. created, target quality level,
	 * context, price with currency, and task type are dereferenced, so they must not be null.
	 */
	void writeTranslationCompetence(PreparedStatement pstmt, int i, TranslationCompetence competence) throws SQLException{
		pstmt.setTimestamp(i++, new Timestamp (competence.getCreated().getTime()));
		pstmt.setLong(i++, competence.getSrcLanguageId());

		if(competence.getSrcQualityLevel() == null) {
			// Type code 0 is java.sql.Types.NULL; a null source quality level is stored as SQL
			// NULL.
			pstmt.setNull(i++, 0);
		} else {
			pstmt.setLong(i++, competence.getSrcQualityLevel().getId());
		}
		pstmt.setLong(i++, competence.getTrgLanguageId());
		pstmt.setLong(i++, competence.getTrgQualityLevel().getId());
		pstmt.setLong(i++, competence.getContext().getId());
		if(competence.getTranslationContract() == null) {
			// Competences without a contract get NULL here, which is what the hetman query
			// selects.
			pstmt.setNull(i++, 0);
		} else {
			pstmt.setLong(i++, competence.getTranslationContract().getId());
		}
		pstmt.setDouble(i++, competence.getPricePerUnit().getValue());
		pstmt.setString(i++, competence.getPricePerUnit().getCurrency().getName());
		pstmt.setDouble(i++, competence.getEvaluation());
		if(competence.getRemoved() == null) {
			pstmt.setNull(i++, 0);
		} else {
			pstmt.setTimestamp(i++, new Timestamp(competence.getRemoved().getTime()));
		}
		pstmt.setLong(i++, competence.getTaskType().getId());
		if (competence.getGrade () != null) {
			pstmt.setDouble(i++, competence.getGrade ());
		} else {
			// A null grade is stored as 0 and reads back as 0.0.
			pstmt.setDouble(i++, 0);
		}
	}

	/**
	 * Each present field adds " and column = id". The translation_contract clause is always added,
	 * so the text always contains at least one " and".
	 */
	private String formatCondition(final TranslationCompetence competence) {
		StringBuilder sb = new StringBuilder();

		if(competence.getContext() != null) {
			sb.append(" and context = " + competence.getContext().getId());
		}
		if(competence.getSrcLanguageId() != null) {
			sb.append(" and source_language = " + competence.getSrcLanguageId());
		}
		if(competence.getSrcQualityLevel() != null) {
			sb.append(" and source_quality_level = " + competence.getSrcQualityLevel().getId());
		}
		if(competence.getTrgLanguageId() != null) {
			sb.append(" and target_language = " + competence.getTrgLanguageId());
		}
		if(competence.getTrgQualityLevel() != null) {
			sb.append(" and target_quality_level = " + competence.getTrgQualityLevel().getId());
		}
		if(competence.getTranslationContract() != null) {
			sb.append(" and translation_contract = " + competence.getTranslationContract().getId());
		} else {
			sb.append(" and translation_contract is null");
		}

		// No column name or number here contains "and", so the first match is the leading one.
		// Example: context 3, source language 5, no contract gives " where context = 3 and
		// source_language = 5 and translation_contract is null".
		return sb.toString().replaceFirst("and", "where");
	}
}
