/*
 * Reads and writes variant rows through JDBC, joining each row with its language, data type and
 * creation tool so that one query yields complete Variant objects. Every method that touches the
 * database opens a connection from Util, prepares one statement, maps rows with readVariant or
 * binds values with writeVariant, wraps any SQLException in DataAccessException and closes the
 * connection in finally. The SELECT templates are built once in the static block from
 * formatVariantColumns, so their column order and readVariant's read order must stay in step.
 * Writes notify the listener manager first, and deletes also trigger property and note cleanup for
 * the variant table.
 */
package pl.draberix.hetman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.VariantNotFoundException;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.CreationTool;
import pl.draberix.hetman.logic.DataType;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.filter.VariantFilter;
import pl.draberix.translators.tmx.QualityLevel;

/**
 * Singleton reached through getInstance; it holds no per-call state, and the instance also serves
 * as the lock for inserts.
 */
public class VariantDAO {

	/**
	 * Volatile so that the double-checked locking in getInstance never hands a partly built object
	 * to another thread.
	 */
	private volatile static VariantDAO instance;
	/**
	 * Base variant columns in the exact order readVariant reads them; inserting or reordering an
	 * entry shifts every later index, including those of the joined data type, creation tool and
	 * language blocks.
	 */
	private final static String COLUMNS[] = { "id", "segment", "creation_date", "change_date", "quality_level_id", "context",
			"unit_id", "creating_user_id", "changing_user_id" };
	private final static String SELECT_VARIANT;
	private static final String SELECT_VARIANT_VIEW;
	private static final String SELECT_VARIANT_GOOD_ORDER;
	private static final String EXISTS_VARIANT_MODIFIED_AFTER_TASK_COMPLETION;
	private final static String INSERT_VARIANT;
	private final static String UPDATE_VARIANT;
	private final static String DELETE_VARIANT;
	private static String CLEANUP_VARIANTS;
	/**
	 * Number of result columns one variant occupies, so a caller reading a variant inside a wider
	 * row can skip past it.
	 */
	static int READ_OFFSET;
	/**
	 * Lets updateVariant find the WHERE id placeholder after the bound values: 1 + 11 = 12.
	 */
	static int WRITE_OFFSET;

	/**
	 * Lazily creates the singleton; the unsynchronized first check avoids locking once it exists,
	 * and the second check inside the lock stops two threads from both creating one.
	 */
	public static VariantDAO getInstance() {
		if (instance == null) {
			synchronized (VariantDAO.class) {
				if (instance == null) {
					instance = new VariantDAO();
				}
			}
		}
		return instance;
	}

	private VariantDAO() {
		// This block is intentionally left blank.
	}

	/**
	 * Loads one variant by id using only the first row; an unknown id, or a variant filtered out
	 * by SELECT_VARIANT's null checks, ends in VariantNotFoundException, which is unchecked and so
	 * passes out without being wrapped.
	 */
	public Variant selectVariant(Long id) {
		Connection conn;
		PreparedStatement st;
		int i;
		ResultSet resultSet;

		conn = Util.getInstance().openConnection();
		try {
			// SELECT_VARIANT already ends with a WHERE clause and a trailing space, so extra
			// conditions are appended with AND.
			st = conn.prepareStatement(SELECT_VARIANT + "AND variant.id = ? "); //$NON-NLS-1$
			st.setLong(1, id);
			resultSet = st.executeQuery();
			if (resultSet.next()) {
				i = 1;
				return readVariant(resultSet, i);
			}
			throw new VariantNotFoundException();
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * Returns all variants of a unit across languages in id order; an unknown unit gives an empty
	 * list rather than an error.
	 */
	public List<Variant> selectVariantList(Long unitId) {
		Connection conn;
		PreparedStatement st;
		int i;
		ResultSet resultSet;
		List<Variant> result;

		conn = Util.getInstance().openConnection();
		try {
			st = conn.prepareStatement(SELECT_VARIANT + "AND variant.unit_id = ? " + "ORDER BY variant.id "); //$NON-NLS-1$
			st.setLong(1, unitId);
			resultSet = st.executeQuery();
			result = new ArrayList<Variant>();

			while (resultSet.next()) {
				i = 1;
				result.add(readVariant(resultSet, i));
			}

			return result;
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * Same as the unit lookup but narrowed to one language, still ordered by variant id.
	 */
	public List<Variant> selectVariantList(Long unitId, Long languageId) {
		Connection conn;
		PreparedStatement st;
		int i;
		ResultSet resultSet;
		List<Variant> result;

		conn = Util.getInstance().openConnection();
		try {
			st = conn.prepareStatement(
					SELECT_VARIANT + "AND variant.unit_id = ? AND variant.language_id = ? " + "ORDER BY variant.id "); //$NON-NLS-1$
			st.setLong(1, unitId);
			st.setLong(2, languageId);
			resultSet = st.executeQuery();
			result = new ArrayList<Variant>();

			while (resultSet.next()) {
				i = 1;
				result.add(readVariant(resultSet, i));
			}

			return result;
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	public List<Variant> selectVariantList(UnitFilter filter) {
		return null;

	}

	/**
	 * Finds variants in the source language within a document whose unit has no variant at all in
	 * the target language. Example: a unit with an English variant and no German one is returned
	 * for from English to German, while a unit that already has any German variant is skipped.
	 * There is no ORDER BY, so row order is left to the database.
	 */
	public List<Variant> selectVariantWithoutTranslation(Long documentId, Long languageIdFrom, Long languageIdTo) {
		Connection conn;
		PreparedStatement st;
		int i;
		ResultSet resultSet;
		List<Variant> result;
		
		conn = Util.getInstance().openConnection();
		try {
			st = conn.prepareStatement(SELECT_VARIANT + " and variant.unit_id in (select id from unit where document_id = ?) and language_id=? and variant.unit_id not in (select unit_id from variant where language_id=?)");
			st.setLong(1,documentId);
			st.setLong(2,languageIdFrom);
			st.setLong(3,languageIdTo);
			resultSet = st.executeQuery();
			result = new ArrayList<Variant>();
			
			while (resultSet.next()) {
				i = 1;
				result.add(readVariant(resultSet, i));
			}
			
			return result;
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}	
		

	/**
	 * Lists a document's variants ordered by their unit's document position, then unit id, then
	 * variant id, so units come back in document order.
	 */
	public List<Variant> selectVariantList(Long documentId, List<Long> languageIds) {
		Connection conn;
		PreparedStatement st;
		int i;
		ResultSet resultSet;
		List<Variant> result;
		String lang;
		String query;

		conn = Util.getInstance().openConnection();
		try {
			// The ids are turned into text and pasted into the IN clause rather than bound; when
			// that text is null or empty the language condition is dropped and variants in every
			// language are returned.
			lang = pl.draberix.hetman.view.web.Util.formatIdListToString(languageIds);
			// SELECT_VARIANT_VIEW has no WHERE of its own and, unlike SELECT_VARIANT, no null
			// checks on language, data type or creation tool.
			query = SELECT_VARIANT_VIEW + "where variant_unit.document_id = ?";
			if (lang != null && !lang.equals(""))
				query += " and variant.language_id in (" + lang + ")";
			st = conn.prepareStatement(query + " ORDER BY variant_unit.document_position, variant_unit.id, variant.id ");
			st.setLong(1, documentId);
			resultSet = st.executeQuery();
			result = new ArrayList<Variant>();
			while (resultSet.next()) {
				i = 1;
				result.add(readVariant(resultSet, i));
			}
			return result;
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * FilterConditionFormatter returns the WHERE text and appends the values to bind into
	 * parameters; Util.addParameter then binds them in that same order, so the placeholders in
	 * filterString and the list must line up.
	 */
	public List<Variant> selectVariantList(VariantFilter filter) {
		Connection conn;
		PreparedStatement st;
		int i;
		ResultSet resultSet;
		List<Variant> result;
		String filterString;
		List<Object> parameters;

		conn = Util.getInstance().openConnection();
		parameters = new ArrayList<Object>();
		try {
			filterString = FilterConditionFormatter.getInstance().formatVariantCondition(filter, parameters, false);
			st = conn.prepareStatement(
					SELECT_VARIANT_GOOD_ORDER + filterString + "ORDER BY variant_unit.document_position, variant_unit.id, variant.id ");
			Util.addParameter(st, parameters);
			resultSet = st.executeQuery();
			result = new ArrayList<Variant>();
			while (resultSet.next()) {
				i = 1;
				result.add(readVariant(resultSet, i));
			}
			return result;
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * Reports whether any variant in the target language within the document changed after the
	 * earliest status-history timestamp among the document's tasks with status 70. documentId is
	 * bound twice because it appears in two subqueries. With no such history row the comparison is
	 * against NULL, matches nothing, and the result is false.
	 */
	public boolean existTuModifiedAfterTaskCompletion(Long documentId, Long TrgtLangId) {
		Connection conn;
		PreparedStatement st;
		ResultSet resultSet;
		conn = Util.getInstance().openConnection();
		try {
			st = conn.prepareStatement(EXISTS_VARIANT_MODIFIED_AFTER_TASK_COMPLETION);
			st.setLong(1, documentId);
			st.setLong(2, documentId);
			st.setLong(3, TrgtLangId);
			resultSet = st.executeQuery();
			if (resultSet.next())
				return true;
			else
				return false;
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * Writes a new row and stores the generated id back into the variant.
	 */
	public void insertVariant(Variant variant) {
		Connection conn;
		PreparedStatement st;
		int i;

		conn = Util.getInstance().openConnection();
		try {
			// Listeners are notified before the row is written.
			Root.getInstance().getData().getListenerManager().updateVariant(variant);
			st = conn.prepareStatement(INSERT_VARIANT);
			i = 1;
			writeVariant(st, i, variant);
			// The insert and the read of the latest serial share one lock on the singleton, so no
			// other insert through this method lands between them and hands this variant another
			// row's id.
			synchronized (instance) {
				st.executeUpdate();
				variant.setId(Util.getInstance().getLastSerial(conn, "variant", "id"));
			}
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * Overwrites every column of the row from the variant's current state, including creation date
	 * and creating user.
	 */
	public void updateVariant(Variant variant) {
		Connection conn;
		PreparedStatement st;
		int i;

		conn = Util.getInstance().openConnection();
		try {
			Root.getInstance().getData().getListenerManager().updateVariant(variant);
			st = conn.prepareStatement(UPDATE_VARIANT);
			i = 1;
			writeVariant(st, i, variant);
			// writeVariant receives index by value and leaves i at 1, so adding WRITE_OFFSET moves
			// it to 12, the id placeholder in UPDATE_VARIANT.
			i += WRITE_OFFSET;
			st.setLong(i++, variant.getId());
			st.executeUpdate();
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * Removes the row, clears the variant's id, then runs property and note cleanup for the
	 * variant table. The id must be non-null, since unboxing it for setLong would throw
	 * NullPointerException.
	 */
	public void deleteVariant(Variant variant) {
		Connection conn;
		PreparedStatement st;

		conn = Util.getInstance().openConnection();
		try {
			st = conn.prepareStatement(DELETE_VARIANT);
			st.setLong(1, variant.getId());
			st.executeUpdate();
			variant.setId(null);
			PropertyDAO.getInstance().cleanupProperties(Entity.Table.VARIANT);
			NoteDAO.getInstance().cleanupNotes(Entity.Table.VARIANT);
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * Deletes variants whose unit_id matches no unit row, then runs the same property and note
	 * cleanup as deleteVariant.
	 */
	public void cleanupVariants() {
		Connection conn;
		PreparedStatement st;
		conn = Util.getInstance().openConnection();
		try {
			st = conn.prepareStatement(CLEANUP_VARIANTS);
			st.execute();
			PropertyDAO.getInstance().cleanupProperties(Entity.Table.VARIANT);
			NoteDAO.getInstance().cleanupNotes(Entity.Table.VARIANT);
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * Base columns qualified by tableAbbr come first, then the data type, creation tool and
	 * language columns under derived aliases; for tableAbbr "variant" these are variant_data_type,
	 * variant_creation_tool and variant_language, matching the join aliases in the SELECT
	 * templates. This order is the order readVariant consumes.
	 */
	static String formatVariantColumns(String tableAbbr) {
		return Util.getInstance().formatColumns(COLUMNS, tableAbbr) + ", "
				+ DataTypeDAO.formatDataTypeColumns(tableAbbr + "_data_type") + ", "
				+ CreationToolDAO.formatCreationToolColumns(tableAbbr + "_creation_tool") + ", "
				+ LanguageDAO.formatLanguageColumns(tableAbbr + "_language");
	}

	/**
	 * Reads the 9 base columns starting at index, then the data type, creation tool and language
	 * blocks, advancing by each DAO's READ_OFFSET. getLong returns 0 for SQL NULL, so a null
	 * context or user id arrives as 0 rather than null.
	 */
	Variant readVariant(ResultSet resultSet, int index) throws SQLException {
		Long id;
		String segment;
		Timestamp creationDate;
		Timestamp changeDate;
		int qualityLevelId;
		Long contextId;
		Long unitId;
		Variant tmp;
		Long creatingUserId;
		Long changingUserId;
		Language language;
		DataType dataType;
		CreationTool creationTool;

		id = resultSet.getLong(index++);
		segment = resultSet.getString(index++);
		creationDate = resultSet.getTimestamp(index++);
		changeDate = resultSet.getTimestamp(index++);
		qualityLevelId = resultSet.getInt(index++);
		contextId = resultSet.getLong(index++);
		unitId = resultSet.getLong(index++);
		creatingUserId = resultSet.getLong(index++);
		changingUserId = resultSet.getLong(index++);
		dataType = DataTypeDAO.getInstance().readDataType(resultSet, index);
		index += DataTypeDAO.READ_OFFSET;
		creationTool = CreationToolDAO.getInstance().readCreationTool(resultSet, index);
		index += CreationToolDAO.READ_OFFSET;
		language = LanguageDAO.getInstance().readLanguage(resultSet, index);
		index += LanguageDAO.READ_OFFSET;

		tmp = new Variant(id, unitId, language, segment, QualityLevel.getQualityLevel(qualityLevelId),
				Context.getContext(contextId), dataType, creationTool, creatingUserId, changingUserId, creationDate,
				changeDate);

		return tmp;
	}

	/**
	 * Binds 11 parameters from index in the column order shared by INSERT_VARIANT and
	 * UPDATE_VARIANT; adding a column means changing both statements, this method and
	 * WRITE_OFFSET. Dates are copied into new java.sql.Timestamp values from their millisecond
	 * time.
	 */
	void writeVariant(PreparedStatement st, int index, Variant variant) throws SQLException {
		st.setString(index++, variant.getSegment().getWholeSegment());
		st.setTimestamp(index++, new Timestamp(variant.getCreationDate().getTime()));
		st.setTimestamp(index++, new Timestamp(variant.getChangeDate().getTime()));
		st.setLong(index++, variant.getQualityLevel().getId());
		st.setLong(index++, variant.getContext().getId());
		st.setLong(index++, variant.getUnitId());
		st.setLong(index++, variant.getLanguage().getId());
		st.setLong(index++, variant.getDataType().getId());
		st.setLong(index++, variant.getCreationTool().getId());
		st.setLong(index++, variant.getCreatingUserId());
		st.setLong(index++, variant.getChangingUserId());
	}

	static {
		// Runs at class initialization; formatVariantColumns calls static formatters of the other
		// DAOs, which initializes those classes first.
		SELECT_VARIANT = "SELECT " + formatVariantColumns("variant") + "FROM "
				+ "\tvariant AS variant LEFT JOIN language AS variant_language "
				+ "\t\tON (variant.language_id = variant_language.id) "
				+ "\tLEFT JOIN data_type AS variant_data_type "
				+ "\t\tON (variant.data_type_id = variant_data_type.id) "
				+ "\tLEFT JOIN creation_tool AS variant_creation_tool "
				+ "\t\tON (variant.creation_tool_id = variant_creation_tool.id) "
				+ " WHERE variant.language_id is not null" + " AND variant.data_type_id is not null"
				+ " AND variant.creation_tool_id is not null ";
		SELECT_VARIANT_VIEW = "SELECT " + formatVariantColumns("variant") + "FROM "
				+ "\tvariant AS variant LEFT JOIN language AS variant_language "
				+ "\t\tON (variant.language_id = variant_language.id) "
				+ "\tLEFT JOIN data_type AS variant_data_type "
				+ "\t\tON (variant.data_type_id = variant_data_type.id) "
				+ "\tLEFT JOIN creation_tool AS variant_creation_tool "
				+ "\t\tON (variant.creation_tool_id = variant_creation_tool.id) "
				+ " LEFT JOIN unit as variant_unit on (variant.unit_id = variant_unit.id) ";
		// Joins unit so that filter conditions and the ORDER BY can refer to variant_unit, while
		// keeping SELECT_VARIANT's null checks.
		SELECT_VARIANT_GOOD_ORDER = "SELECT " + formatVariantColumns("variant") + "FROM "
				+ "\tvariant AS variant " + " LEFT JOIN unit AS variant_unit ON (variant.unit_id = variant_unit.id) "
				+ " LEFT JOIN language AS variant_language "
				+ "\t\tON (variant.language_id = variant_language.id) "
				+ "\tLEFT JOIN data_type AS variant_data_type "
				+ "\t\tON (variant.data_type_id = variant_data_type.id) "
				+ "\tLEFT JOIN creation_tool AS variant_creation_tool "
				+ "\t\tON (variant.creation_tool_id = variant_creation_tool.id) "
				+ " WHERE variant.language_id is not null" + " AND variant.data_type_id is not null"
				+ " AND variant.creation_tool_id is not null ";
		EXISTS_VARIANT_MODIFIED_AFTER_TASK_COMPLETION = "SELECT id FROM VARIANT WHERE unit_id IN (SELECT id FROM unit WHERE document_id = ?) "
				+ "AND change_date > "
				+ "(SELECT timestamp FROM translation_task_status_history "
				+ "WHERE task IN (SELECT id FROM translation_task WHERE document = ? AND task_status = 70) "
				+ "ORDER BY timestamp LIMIT 1) AND language_id = ?";
		INSERT_VARIANT = "INSERT INTO variant(segment, creation_date, change_date, "
				+ "\tquality_level_id, context, unit_id, language_id, data_type_id, creation_tool_id, "
				+ "\tcreating_user_id, changing_user_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
		UPDATE_VARIANT = "UPDATE variant SET segment = ?, creation_date = ?, change_date = ?, "
				+ "\tquality_level_id = ?, context = ?, unit_id = ?, language_id = ?, data_type_id = ?, "
				+ "\tcreation_tool_id = ?, creating_user_id = ?, changing_user_id = ? WHERE id = ? ";
		DELETE_VARIANT = "DELETE FROM variant WHERE id = ?";
		CLEANUP_VARIANTS = "DELETE FROM variant WHERE unit_id NOT IN (SELECT id FROM unit)";
		// With COLUMNS holding 9 entries, this is 9 plus the widths of the three joined blocks.
		READ_OFFSET = COLUMNS.length + LanguageDAO.READ_OFFSET + DataTypeDAO.READ_OFFSET + CreationToolDAO.READ_OFFSET;
		// number of parameters set by writeVariant
		WRITE_OFFSET = 11;

	}
}
