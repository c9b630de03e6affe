/*
 * Maps translation competence selectors to rows of the translation_competence_selector table and
 * back, using plain JDBC through a lazily created singleton. Each public method opens its own
 * connection from Util and closes it in a finally block, and wraps any SQLException in
 * DataAccessException. Reads join the selector to its competence, contract, contract template,
 * template language and price estimation model. A selector is returned only when that whole chain
 * of references is present. Column and parameter order is shared between the COLUMNS array, the
 * SQL strings, readTranslationCompetenceSelector and writeTranslationCompetenceSelector, so these
 * must be changed together.
 */
package pl.draberix.hetman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.TranslationCompetenceSelectorNotFoundException;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationCompetenceSelector;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;

public class TranslationCompetenceSelectorDAO {

	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a partly
	 * constructed instance to another thread.
	 */
	private static volatile TranslationCompetenceSelectorDAO instance = null;

	/**
	 * Order here is the order readTranslationCompetenceSelector reads columns in, starting with
	 * id, so adding or moving a column means changing that method at the same position.
	 */
	private static final String[] COLUMNS = {
		"id",
		"activated",
		"deactivated",
		"source_url_pattern",
		"document_format",
		"document_category",
		"autoconfirm",
		"intermediate_updates",
		"index_id",
		"minimum_grade"
	};

	/**
	 * The IS NOT NULL conditions drop any selector whose competence, contract, template, language
	 * or price model link is missing, so the LEFT JOINs act as inner joins. The string ends inside
	 * the WHERE clause so callers can append further "AND ..." conditions, ORDER BY or LIMIT.
	 * Competence columns get their prefix by joining "selector" and "_competence" into
	 * "selector_competence".
	 */
	private static final String SELECT_TRANSLATION_COMPETENCE_SELECTOR =
			"SELECT " +
			formatTranslationCompetenceSelectorColumns("selector", "_competence", "_contract", "_contract_tmp", "_pem", "_lang") +
			" FROM translation_competence_selector AS selector " +
			" LEFT JOIN translation_competence AS selector_competence " +
			"\tON (selector.translation_competence = selector_competence.id) " +
			" LEFT JOIN translation_contract AS selector_competence_contract " +
			"\tON (selector_competence.translation_contract = selector_competence_contract.id) " +
			" LEFT JOIN contract_template AS selector_competence_contract_contract_tmp " +
			"\tON (selector_competence_contract.contract_template = selector_competence_contract_contract_tmp.id) " +
			"   LEFT JOIN language AS selector_competence_contract_contract_tmp_lang " +
			"\t\tON (selector_competence_contract_contract_tmp.language = selector_competence_contract_contract_tmp_lang.id) " +
			"   LEFT JOIN price_estimation_model AS selector_competence_contract_pem " +
			"\t\tON (selector_competence_contract.price_estimation_model = selector_competence_contract_pem.id) " +
			" WHERE selector.translation_competence is not null" +
			" AND selector_competence.translation_contract is not null" +
			" AND selector_competence_contract.contract_template is not null" +
			" AND selector_competence_contract_contract_tmp.language is not null" +
			" AND selector_competence_contract.price_estimation_model is not null ";

	/**
	 * Yields one row when at least one translation_task references the given selector, and no row
	 * otherwise.
	 */
	private final static String SELECTOR_ACTIVE = "SELECT 1 WHERE EXISTS (SELECT id FROM translation_task WHERE translation_competence_selector = ?)";

	/**
	 * Uses the same joins and non-null conditions as the selector query, so a count for a filter
	 * matches the length of the unpaged list for that filter.
	 */
	private static final String SELECT_TRANSLATION_COMPETENCE_SELECTOR_COUNT =
					"SELECT " +
					"\tCOUNT(selector.id) " +
					" FROM translation_competence_selector AS selector " +
					" LEFT JOIN translation_competence AS selector_competence " +
					"\tON (selector.translation_competence = selector_competence.id) " +
					" LEFT JOIN translation_contract AS translation_contract " +
					"\tON (selector_competence.translation_contract = translation_contract.id) " +
					" LEFT JOIN contract_template AS selector_competence_contract_contract_tmp " +
					"\tON (translation_contract.contract_template = selector_competence_contract_contract_tmp.id) " +
					"   LEFT JOIN language AS selector_competence_contract_contract_tmp_lang " +
					"\t\tON (selector_competence_contract_contract_tmp.language = selector_competence_contract_contract_tmp_lang.id) " +
					"   LEFT JOIN price_estimation_model AS selector_competence_contract_pem " +
					"\t\tON (translation_contract.price_estimation_model = selector_competence_contract_pem.id) " +
					" WHERE selector.translation_competence is not null" +
					" AND selector_competence.translation_contract is not null" +
					" AND translation_contract.contract_template is not null" +
					" AND selector_competence_contract_contract_tmp.language is not null" +
					" AND translation_contract.price_estimation_model is not null ";

	/**
	 * Placeholder order matches writeTranslationCompetenceSelector. Unlike COLUMNS it leaves out
	 * id, which the database assigns, and puts translation_competence sixth.
	 */
	private static final String INSERT_TRANSLATION_COMPETENCE_SELECTOR =
		" INSERT INTO translation_competence_selector(" +
		"activated, " +
		" deactivated, source_url_pattern, document_format, document_category, " +
		"  translation_competence, autoconfirm, intermediate_updates, index_id, minimum_grade" +
		") " +
		" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

	/**
	 * The ten SET placeholders are filled by writeTranslationCompetenceSelector and the id goes in
	 * as the eleventh.
	 */
	private static final String UPDATE_TRANSLATION_COMPETENCE_SELECTOR =
		"UPDATE translation_competence_selector " +
		" SET activated = ?, deactivated = ?, " +
		" source_url_pattern = ?, document_format = ?, document_category = ?, " +
		"translation_competence = ?, autoconfirm = ?, "+
		" intermediate_updates = ?, index_id = ?, minimum_grade = ? " +
		"WHERE id = ? ";

	private static final String DELETE_TRANSLATION_COMPETENCE_SELECTOR =
		"DELETE FROM translation_competence_selector WHERE id = ?";

	/**
	 * Number of result columns one selector read consumes: the 10 own columns plus however many
	 * the nested competence read takes.
	 */
	static int READ_OFFSET = TranslationCompetenceSelectorDAO.COLUMNS.length
			+ TranslationCompetenceDAO.READ_OFFSET;
	/**
	 * Number of parameters writeTranslationCompetenceSelector binds, which is 10. The update uses
	 * it to find the id placeholder at position 11.
	 */
	static int WRITE_OFFSET = 10;

	public static TranslationCompetenceSelectorDAO getInstance() {
		if (TranslationCompetenceSelectorDAO.instance == null) {
			synchronized (TranslationCompetenceSelectorDAO.class) {
				if (TranslationCompetenceSelectorDAO.instance == null) {
					TranslationCompetenceSelectorDAO.instance = new TranslationCompetenceSelectorDAO();
				}
			}
		}
		return TranslationCompetenceSelectorDAO.instance;
	}

	private TranslationCompetenceSelectorDAO() {
		super();
	}

	/**
	 * Reads from column 1 because the selector columns lead the select list. A null id fails on
	 * unboxing in setLong.
	 */
	public TranslationCompetenceSelector selectTranslationCompetenceSelector(Long id) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(TranslationCompetenceSelectorDAO.SELECT_TRANSLATION_COMPETENCE_SELECTOR
					+ "AND selector.id = ? ");
			statement.setLong(1, id);

			ResultSet rs = statement.executeQuery();
			if (rs.next()) {
				return readTranslationCompetenceSelector(rs, 1);
			} else {
				// Also thrown when the row exists but its competence chain is incomplete, since
				// the base query filters such rows out.
				throw new TranslationCompetenceSelectorNotFoundException(id.toString());
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Returns true when some translation task already references the selector, based on whether
	 * SELECTOR_ACTIVE returns a row.
	 */
	public boolean isActive(Long id) {
		Connection connection = Util.getInstance().openConnection();
		try {
			try {
				PreparedStatement statement = connection.prepareStatement(SELECTOR_ACTIVE);
				statement.setLong(1, id);
				ResultSet rs = statement.executeQuery();
				if (rs.next()) {
					return true;
				} else {
					return false;
				}
			} catch (SQLException e) {
				throw new DataAccessException(e);
			}
		} finally {
			Util.getInstance().closeConnection(connection);
		}

	}

	/**
	 * The filter's placeholder values are collected first, then limit and offset are appended.
	 * This matches their placeholders coming after the filter clause. Sorting is by index_id when
	 * sortByIndex is set and by id otherwise.
	 */
	public List<TranslationCompetenceSelector> selectTranslationCompetenceSelectorList(
			TranslationContractFilter filter, Integer offset, Integer limit, boolean sortByIndex
			) {
		Connection connection = Util.getInstance().openConnection();
		String sortSelector = "selector.id";
		if (sortByIndex) {
			sortSelector = "selector.index_id";
		}
		List<Object> values = new ArrayList<Object>();
		try {
			PreparedStatement statement;

			// Fills values with the parameters for the returned clause, which is appended straight
			// after the base WHERE conditions.
			String whereClause = FilterConditionFormatter.getInstance().formatTranslationCompetenceSelectorCondition(filter, values);
			if (limit != null && offset != null) {
				statement = connection.prepareStatement(TranslationCompetenceSelectorDAO.SELECT_TRANSLATION_COMPETENCE_SELECTOR
						+ whereClause
						+ " ORDER BY " + sortSelector + "  LIMIT ? OFFSET ? ");
				// Limit is added before offset to match "LIMIT ? OFFSET ?".
				values.add(limit);
				values.add(offset);
			} else if (limit != null) {
				statement = connection.prepareStatement(TranslationCompetenceSelectorDAO.SELECT_TRANSLATION_COMPETENCE_SELECTOR
						+ whereClause
						+ " ORDER BY " + sortSelector + " LIMIT ? "
						);
				values.add(limit);
			} else if (offset != null) {
				statement = connection.prepareStatement(TranslationCompetenceSelectorDAO.SELECT_TRANSLATION_COMPETENCE_SELECTOR
						+ whereClause
						+ " ORDER BY " + sortSelector + " LIMIT ? OFFSET ? "
						);
				// With only an offset, the limit becomes Integer.MAX_VALUE. For example, offset 20
				// binds LIMIT 2147483647 OFFSET 20, which in effect skips 20 rows and returns the
				// rest.
				values.add(Integer.MAX_VALUE);
				values.add(offset);
			} else {
				statement = connection.prepareStatement(TranslationCompetenceSelectorDAO.SELECT_TRANSLATION_COMPETENCE_SELECTOR
						+ whereClause
						+ " ORDER BY " + sortSelector + "  ");
			}
			Util.addParameter(statement, values);

			ResultSet rs = statement.executeQuery();

			List<TranslationCompetenceSelector> selectors = new ArrayList<TranslationCompetenceSelector>();
			while (rs.next()) {
				selectors.add(readTranslationCompetenceSelector(rs, 1));
			}
			return selectors;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Applies the same filter formatter to the count query. A query that returns no row is
	 * reported as a DataAccessException rather than as zero.
	 */
	public int selectTranslationCompetenceSelectorCount(TranslationContractFilter filter) {
		Connection connection = Util.getInstance().openConnection();
		List<Object> values = new ArrayList<Object>();
		try {
			String whereClause = FilterConditionFormatter.getInstance().formatTranslationCompetenceSelectorCondition(filter, values);

			PreparedStatement statement = connection.prepareStatement(TranslationCompetenceSelectorDAO.SELECT_TRANSLATION_COMPETENCE_SELECTOR_COUNT
					+ whereClause);
			Util.addParameter(statement, values);

			ResultSet rs = statement.executeQuery();

			if (rs.next()) {
				return rs.getInt(1);
			} else {
				throw new DataAccessException("Translation competence selector count returned no result");
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Synchronized so that inserts through this instance do not interleave between the INSERT and
	 * reading the last serial on the same connection. A selector with no index id gets its own new
	 * id as index_id through a second update on a separate connection. For example, new id 42
	 * gives index_id 42, so sorting by index follows creation order.
	 */
	public synchronized void insertTranslationCompetenceSelector(TranslationCompetenceSelector selector) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(
					TranslationCompetenceSelectorDAO.INSERT_TRANSLATION_COMPETENCE_SELECTOR);
			writeTranslationCompetenceSelector(statement, 1, selector);
			statement.executeUpdate();

			Long selectorId = Util.getInstance().getLastSerial(connection, "translation_competence_selector", "id");

			selector.setId(selectorId);

			if (selector.getIndexId() == null) {
				selector.setIndexId(selectorId);
				updateTranslationCompetenceSelector(selector);
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Binds the ten fields at positions 1 to 10 and the id at 1 + WRITE_OFFSET = 11. The selector
	 * must already have an id, or unboxing it fails.
	 */
	public void updateTranslationCompetenceSelector(TranslationCompetenceSelector selector) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(
					TranslationCompetenceSelectorDAO.UPDATE_TRANSLATION_COMPETENCE_SELECTOR);
			int parameterIndex = 1;
			writeTranslationCompetenceSelector(statement, parameterIndex, selector);
			parameterIndex += WRITE_OFFSET;
			statement.setLong(parameterIndex++, selector.getId());
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	public void deleteTranslationCompetenceSelector(TranslationCompetenceSelector selector) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(
					TranslationCompetenceSelectorDAO.DELETE_TRANSLATION_COMPETENCE_SELECTOR);
			statement.setLong(1, selector.getId());
			statement.executeUpdate();

			// A cleared id marks the object as no longer stored.
			selector.setId(null);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Puts the prefixed selector columns first and the competence columns second, which is the
	 * layout readTranslationCompetenceSelector expects. The competence prefix is the selector
	 * prefix plus competenceAlias, for example "selector" + "_competence".
	 */
	static String formatTranslationCompetenceSelectorColumns(
			String prefix, String competenceAlias, String competenceContractAlias,
			String competenceContractTemplateAlias, String competenceContractPemAlias,
			String competenceContractTemplateLanguageAlias) {
		return Util.getInstance().formatColumns(TranslationCompetenceSelectorDAO.COLUMNS, prefix)
				+ ", " + TranslationCompetenceDAO.formatTranslationCompetenceColumns(
						prefix + competenceAlias, competenceContractAlias,
						competenceContractTemplateAlias, competenceContractPemAlias,
						competenceContractTemplateLanguageAlias
						);
	}

	/**
	 * Returns only the selector's own columns without a prefix. The ", " appended is stripped
	 * again, so no competence columns or trailing separator remain.
	 */
	static String formatTranslationCompetenceSelectorColumns() {
		String statement = Util.getInstance().formatColumns(TranslationCompetenceSelectorDAO.COLUMNS, "") + ", ";
		statement = statement.substring(0, statement.length() - 2);
		return statement;
	}

	/**
	 * Reads ten selector columns from parameterIndex on and then the competence columns. When the
	 * id column holds Const.NULL_LONG, it treats the row as having no selector and returns null.
	 * Because getLong and getDouble return 0 for SQL NULL, a null index_id or minimum_grade comes
	 * back as 0.
	 */
	TranslationCompetenceSelector readTranslationCompetenceSelector(ResultSet rs, int parameterIndex)
			throws SQLException {
		int index = parameterIndex;
		Long id = rs.getLong(index++);
		if (id.equals(Const.NULL_LONG)) {
			return null;
		}
		Timestamp activated = rs.getTimestamp(index++);
		Timestamp deactivated = rs.getTimestamp(index++);
		String sourceUrlPattern = rs.getString(index++);
		String documentFormat = rs.getString(index++);
		String documentCategory = rs.getString(index++);
		boolean autoconfirm = rs.getBoolean(index++);
		boolean intermediateUpdates = rs.getBoolean(index++);
		Long indexId = rs.getLong(index++);
		Double minimumGrade = rs.getDouble(index++);

		// Competence columns start right after the selector's. With parameterIndex 1, the
		// competence is read from column 11.
		TranslationCompetence translationCompetence;
		translationCompetence = TranslationCompetenceDAO.getInstance()
				.readTranslationCompetence(rs, index);
		index += TranslationCompetenceDAO.READ_OFFSET;

		return new TranslationCompetenceSelector(id, indexId, activated, deactivated,
				sourceUrlPattern,
				documentFormat,	documentCategory, translationCompetence, autoconfirm,
				intermediateUpdates, minimumGrade);
	}

	/**
	 * Binds ten parameters in the order of the INSERT column list and the UPDATE SET list.
	 * Activated, deactivated, source URL pattern and index id are bound as SQL NULL when absent.
	 * The competence must already have an id, since its id is unboxed into setLong.
	 */
	void writeTranslationCompetenceSelector(PreparedStatement statement, int parameterIndex,
			TranslationCompetenceSelector selector) throws SQLException {
		int index = parameterIndex;
		if (selector.getActivated() != null) {
			statement.setTimestamp(index++, new Timestamp(selector.getActivated().getTime()));
		} else {
			statement.setNull(index++, Types.NULL);
		}
		if (selector.getDeactivated() != null) {
			statement.setTimestamp(index++, new Timestamp(selector.getDeactivated().getTime()));
		} else {
			statement.setNull(index++, Types.NULL);
		}
		if (selector.getSourceUrlPattern() != null) {
			statement.setString(index++, selector.getSourceUrlPattern());
		} else {
			statement.setNull(index++, Types.NULL);
		}
		statement.setString(index++, selector.getDocumentFormat());
		statement.setString(index++, selector.getDocumentCategory());
		statement.setLong(index++, selector.getTranslationCompetence().getId());
		statement.setBoolean(index++, selector.isAutoconfirm());
		statement.setBoolean(index++, selector.isIntermediateUpdates());
		if (selector.getIndexId() != null) {
			statement.setLong(index++, selector.getIndexId());
		} else {
			statement.setNull(index++, Types.NULL);
		}
		statement.setDouble(index++, selector.getMinimumGrade());
	}
}
