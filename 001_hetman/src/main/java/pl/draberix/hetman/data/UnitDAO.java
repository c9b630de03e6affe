/*
 * Reads and writes rows of the unit table over JDBC, through one process-wide instance obtained
 * from getInstance. Each method that touches the database opens its own connection from Util,
 * closes it in a finally block and wraps SQLException in DataAccessException. Select queries are
 * built by appending filter text from FilterConditionFormatter, plus bound parameters, to fixed
 * SQL prefixes. Result rows become Unit objects through readUnit, whose column order has to match
 * SELECT_UNIT. Inserts and updates bind Unit fields through writeUnit or writeUnitWithId, and
 * deleteUnit and cleanupUnits follow their delete with cleanup calls on the property, note and
 * variant DAOs.
 */
package pl.draberix.hetman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.draberix.hetman.debug.Scribe;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.UnitNotFoundException;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.SegmentType;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.view.web.Order;

public class UnitDAO {

	/**
	 * Lazily created singleton; volatile so the double-checked lock in getInstance publishes a
	 * fully built object to other threads.
	 */
	private static volatile UnitDAO instance;

	/**
	 * Nine unit columns come first, then the source-language columns, and readUnit reads them in
	 * exactly this order. The base WHERE keeps only units that have a source language and a
	 * document, so callers append further terms starting with AND.
	 */
	private final static String SELECT_UNIT = "SELECT " + 
			"\tunit.id, unit.creation_date, unit.change_date, " + 
			"\t\tunit.document_id, unit.document_position, " + 
			"\t\tunit.segment_type_id, unit.package_name, unit.creating_user_id, unit.changing_user_id, " + 
			LanguageDAO.formatLanguageColumns("unit_source_language") + 
			"FROM " + 
			"\tunit AS unit " +
			"LEFT JOIN language AS unit_source_language " + 
			"\t\tON (unit.source_language_id = unit_source_language.id)" +
			" LEFT JOIN document AS document" + 
			" ON (unit.document_id = document.id) " +
			" WHERE unit.source_language_id is not null" + 
			" AND document_id is not null ";
	
	/**
	 * Has no WHERE of its own, so whatever callers append must open the where clause itself.
	 */
	private final static String SELECT_UNIT_ID = "SELECT " + 
			"\tunit.id " +
			"FROM " + 
			"\tunit AS unit " +
			" LEFT JOIN document AS document ON (unit.document_id = document.id) ";


	/**
	 * Ends inside a where clause, so appended filter text has to continue it.
	 */
	private final static String SELECT_UNIT_COUNT = "SELECT " + 
			"\tCOUNT(unit.id) " +
			"FROM " + 
			"\tunit AS unit " +
			" LEFT JOIN document AS document ON (unit.document_id = document.id) "
			+"where document_id is not null ";
	
	/**
	 * Left open on purpose: the caller appends the filter terms and the closing parenthesis. The
	 * outer select yields one row when any unit matches and no row otherwise.
	 */
	private final static String SELECT_UNIT_EXISTS = "SELECT 1  WHERE EXISTS (SELECT id from unit " +
			" where document_id is not null ";

	private final static String SELECT_MAX_DOCUMENT_POSITION =
			"SELECT " +
					"\tMAX(unit.document_position) " +
					"FROM " +
					"\tunit AS unit " +
					"WHERE " +
					"\tunit.document_id = ? ";

	/**
	 * Nine placeholders, filled by writeUnit in this column order.
	 */
	private static String INSERT_UNIT =
			"INSERT INTO " +
			"\tunit (creation_date, change_date, " +
			"\tdocument_id, document_position, source_language_id, " + 
			"\tsegment_type_id, " +
			"\tcreating_user_id , changing_user_id, package_name) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?) ";



	/**
	 * Same as INSERT_UNIT with the id in front, giving ten placeholders that writeUnitWithId
	 * fills.
	 */
	private static String INSERT_UNIT_WITH_ID =
			"INSERT INTO " +
					"\tunit (id, creation_date, change_date, " +
					"\tdocument_id, document_position, source_language_id, " +
					"\tsegment_type_id, " +
					"\tcreating_user_id , changing_user_id, package_name) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

	/**
	 * The first nine placeholders are the INSERT_UNIT columns in the same order, so writeUnit can
	 * fill them; the tenth is the id.
	 */
	private static String UPDATE_UNIT =
			"UPDATE unit SET " +
			"\tcreation_date = ?, change_date = ?, " +
			"\tdocument_id = ?, document_position = ?, source_language_id = ?, " + 
			"\tsegment_type_id = ?, " +
			"\tcreating_user_id = ?, changing_user_id = ?, package_name = ? " +
			"WHERE id = ?";

	/**
	 * Removes units whose document row no longer exists.
	 */
	private static String CLEANUP_UNITS = 
			"DELETE FROM unit WHERE document_id NOT IN (SELECT id FROM document)";
	
	private final static String DELETE_UNIT = 
			"DELETE FROM unit " + "WHERE id = ?";
			
	/**
	 * Number of parameters writeUnit binds; updateUnit adds it to reach the id placeholder, so it
	 * has to change whenever writeUnit changes.
	 */
	static int WRITE_OFFSET = 9;

	private UnitDAO() {
		super();
	}

	/**
	 * The synchronized block is entered only while instance is still null, and the second check
	 * stops two threads that both saw null from building two objects.
	 */
	public static UnitDAO getInstance() {
		if (instance == null) {
			synchronized (UnitDAO.class) {
				if (instance == null) {
					instance = new UnitDAO();
				}
			}
		}
		return instance;
	}

	/**
	 * Throws UnitNotFoundException when no row matches. This includes units that exist but lack a
	 * source language or a document, because of the base filter in SELECT_UNIT.
	 */
	public Unit selectUnit(Long unit_id) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement ps = connection.prepareStatement(SELECT_UNIT + " AND unit.id = ?");
			ps.setLong(1, unit_id);
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				Scribe.getInstance().logToFile ("UnitNotFound", "Query: "+SELECT_UNIT + "AND unit.id="+unit_id);
				throw new UnitNotFoundException();
			}
			return readUnit(rs, 1);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Returns the units of one document in ascending position order.
	 */
	public List<Unit> selectUnitList(Long document_id) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement ps = connection.prepareStatement(SELECT_UNIT + " AND unit.document_id = ? " +
					"ORDER BY unit.document_position ");
			ps.setLong(1, document_id);
			ResultSet rs = ps.executeQuery();
			List<Unit> result = new ArrayList<Unit>();
			while (rs.next()) {
				result.add(readUnit(rs, 1));
			}
			return result;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * The result is ordered by document and position, not by the order of the given ids, and ids
	 * that match no row are simply absent.
	 */
	public List<Unit> selectUnitList(List<Long> unit_id_list) {
		// An empty id list returns an immutable empty list without opening a connection.
		if (unit_id_list.size() == 0) return Collections.emptyList();
		Connection connection = Util.getInstance().openConnection();
		try {
			// The ids go straight into the SQL text, so a plain Statement is used instead of bound
			// parameters.
			String condition = FilterConditionFormatter.formatIdList(unit_id_list);
			Statement statement = connection.createStatement();
			ResultSet rs = statement.executeQuery(SELECT_UNIT + 
					" AND unit.id IN (" + condition + ") " +
					" ORDER BY unit.document_id, unit.document_position");
			List<Unit> result = new ArrayList<Unit>();
			while (rs.next()) {
				result.add(readUnit(rs, 1));
			}
			return result;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Same as the method below with ascending document order.
	 */
	public List<Unit> selectUnitList(UnitFilter unitFilter, Integer unitOffset, Integer unitLimit) {
		return selectUnitList(unitFilter, unitOffset, unitLimit, Order.ASC);
	}

	/**
	 * An offset or limit that is null or 0 is treated as absent.
	 */
	public List<Unit> selectUnitList(UnitFilter unitFilter, Integer unitOffset, Integer unitLimit, Order order) {
		Connection connection = Util.getInstance().openConnection();
		try {
			List<Object> parameters = new ArrayList<Object>();
			// SELECT_UNIT already has a WHERE clause, so the first WHERE of the formatted filter
			// becomes AND; the filter's values are added to parameters in placeholder order.
			String condition = FilterConditionFormatter.getInstance().formatUnitCondition(unitFilter, parameters).replaceFirst("WHERE", "AND");
			String query = SELECT_UNIT + condition +
					" ORDER BY unit.document_id " + order.getOrderName() + ",unit.document_position,unit.id";
			// With an offset the query needs a LIMIT before OFFSET, so a missing limit becomes
			// Integer.MAX_VALUE. For example, offset 20 and limit null give "limit ? offset ?",
			// bound to MAX_VALUE and 20 after the filter parameters.
			if (unitOffset != null && unitOffset != 0) {
				query += " limit ?";
				if (unitLimit == null || unitLimit == 0) {
					parameters.add(new Integer(Integer.MAX_VALUE));
				} else {
					parameters.add(new Integer(unitLimit));
				}
				query += " offset ?";
				parameters.add(new Integer(unitOffset));
			} else if (unitLimit != null && unitLimit != 0) {
				query += " limit ?";
				parameters.add(new Integer(unitLimit));
			}
			PreparedStatement statement = connection.prepareStatement(query);
			Util.addParameter(statement, parameters);
			List<Unit> unitList = new ArrayList<Unit>();
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				unitList.add(readUnit(rs, 1));
			}
			return unitList;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}
	
	/**
	 * Returns all matching ids in document, position, id order, with no paging. The formatted
	 * condition is appended directly because SELECT_UNIT_ID has no where clause to extend.
	 */
	public List<Long> selectUnitIdList(UnitFilter unitFilter) {

		Connection connection = Util.getInstance().openConnection();
		try {
			List<Object> parameters = new ArrayList<Object>();
			String condition = FilterConditionFormatter.getInstance().formatUnitCondition(unitFilter, parameters);
 			PreparedStatement statement = connection.prepareStatement(SELECT_UNIT_ID
					+ condition + "ORDER BY unit.document_id, unit.document_position, unit.id");
			Util.addParameter(statement, parameters);
			ResultSet resultSet = statement.executeQuery();
			List<Long> unitIdList = new ArrayList<Long>();
			while (resultSet.next()) {
				unitIdList.add(resultSet.getLong(1));
			}
			return unitIdList;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}	

	/**
	 * Pages in two steps. One query picks the page's ids with LIMIT and OFFSET, then
	 * selectUnitList(List) loads the full rows on a second connection, opened while this one is
	 * still held. Units without a source language pass the first query but not the second, so a
	 * page can hold fewer than limit units.
	 */
	public List<Unit> selectUnitList2(UnitFilter unitFilter, int offset, int limit) {
		Connection connection = Util.getInstance().openConnection();
		try {
			List<Object> parameters = new ArrayList<Object>();
			String condition = FilterConditionFormatter.getInstance().formatUnitCondition(unitFilter, parameters, false);
			PreparedStatement ps = connection.prepareStatement(SELECT_UNIT_ID + "where document_id is not null "
					+ condition
					+ "ORDER BY unit.document_id, unit.document_position "
					+ "LIMIT ? OFFSET ?");
			// Added after the filter values to match the trailing LIMIT ? OFFSET ? placeholders,
			// in that order.
			parameters.add(new Integer(limit));
			parameters.add(new Integer(offset));
			Util.addParameter(ps, parameters);
			ResultSet rs = ps.executeQuery();
			List<Long> unitIdList = new ArrayList<Long>();
			while (rs.next()) {
				unitIdList.add(rs.getLong(1));
			}
			return selectUnitList(unitIdList);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}


    /**
     * Counts units that have a document and match the filter. COUNT without grouping returns one
     * row, so the else branch only guards an empty result.
     */
    public int selectUnitCount(UnitFilter unitFilter) {
		
		Connection connection = Util.getInstance().openConnection();
		try {
			List<Object> parameters = new ArrayList<Object>();
			String condition = FilterConditionFormatter.getInstance().formatUnitCondition(unitFilter, parameters, false);
			PreparedStatement statement = connection.prepareStatement(SELECT_UNIT_COUNT
					+ condition);
			Util.addParameter(statement, parameters);
			ResultSet resultSet = statement.executeQuery();
			if(resultSet.next()){
				return resultSet.getInt(1);
			} else {
				throw new DataAccessException("Unit count returned no result");
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Counts the units that match the filter, belong to documents of the given unit's document
	 * type, and either have a larger document id or share its document at a smaller position. For
	 * a unit at position 3 in document 5, this counts same-type units in documents 6 and up, plus
	 * those in document 5 below position 3.
	 */
	public int selectUnitOffset(Unit unit, UnitFilter unitFilter) {
		Connection connection = Util.getInstance().openConnection();
		try {
			List<Object> parameters = new ArrayList<Object>();
			String condition = FilterConditionFormatter.getInstance().formatUnitCondition(unitFilter, parameters, false);
			// AND binds tighter than OR, so the OR is grouped in parentheses and units of earlier
			// positions in the same document are counted with the filter and document-type terms.
			// The document id is added three times because three placeholders use it.
			String conditionInsertion = "" +
					"AND (document.document_type_id=(select document_type_id from document where id = ?))  " +
					"AND ((unit.document_id > ?) OR ((unit.document_id = ?) AND (unit.document_position < ?))) ";
			condition+=conditionInsertion;
			parameters.add(unit.getDocumentId());
			parameters.add(unit.getDocumentId());
			parameters.add(unit.getDocumentId());
			// Fills the last placeholder, the position bound for the same-document case.
			parameters.add(unit.getDocumentPosition());
			PreparedStatement statement = connection.prepareStatement(SELECT_UNIT_COUNT
					+ condition);
			Util.addParameter(statement, parameters);
			ResultSet resultSet = statement.executeQuery();
			if(resultSet.next()){
				return resultSet.getInt(1);
			} else {
				throw new DataAccessException("Unit count returned no result");
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}

	}


	/**
	 * The inner select reads only the unit table, and the outer select returns a row exactly when
	 * that finds a match, so next() gives the answer.
	 */
	public boolean unitsExists(UnitFilter unitFilter) {
		Connection connection = Util.getInstance().openConnection();
		try {
			List<Object> parameters = new ArrayList<Object>();

			String condition = FilterConditionFormatter.getInstance().formatUnitCondition(unitFilter, parameters, false);
			PreparedStatement statement = connection.prepareStatement(SELECT_UNIT_EXISTS
					+ condition
					+ " ) ");
			Util.addParameter(statement, parameters);
			ResultSet resultSet = statement.executeQuery();
			if(resultSet.next()){

				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}
	
	/**
	 * Returns 0 for a document with no units, because MAX then yields NULL and resultString stays
	 * null. Positions 1.0 and 2.5, for example, give 2.5.
	 */
	public double selectMaxDocumentPosition(Long documentId) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement ps = connection.prepareStatement(SELECT_MAX_DOCUMENT_POSITION);
			ps.setLong(1, documentId);
			ResultSet rs = ps.executeQuery();
			double result = 0;
			if(rs.next()) {
				// The value is read as text and parsed, so a NULL maximum can be told apart from a
				// real 0.
				String resultString = rs.getString(1);
				if(resultString != null) result = Double.valueOf(resultString);
			}
			return result;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Stores the generated id on the given unit after the insert.
	 */
	public void insertUnit(Unit unit) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement ps = connection.prepareStatement(INSERT_UNIT);
			writeUnit(ps, 1, unit);
			// Locks the shared instance so that no other insert through this DAO runs between this
			// insert and the last-serial lookup, which uses the same connection.
			synchronized (instance) {
				ps.executeUpdate();
				unit.setId(Util.getInstance().getLastSerial(connection, "unit", "id"));
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	public void insertUnitWithId(Unit unit) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement ps = connection.prepareStatement(INSERT_UNIT_WITH_ID);
			writeUnitWithId(ps, 1, unit);
			// Takes the same lock as insertUnit, so this insert cannot fall between another
			// thread's insert and its serial lookup.
			synchronized (instance) {
				ps.executeUpdate();
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Overwrites all nine data columns of the row with the unit's id, creation date and creating
	 * user included.
	 */
	public void updateUnit(Unit unit) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement ps = connection.prepareStatement(UPDATE_UNIT);
			int parameterIndex = 1;
			writeUnit(ps, parameterIndex, unit);
			// writeUnit fills placeholders 1 to 9, so the id goes to 1 + 9 = 10.
			parameterIndex += WRITE_OFFSET;
			ps.setLong(parameterIndex++, unit.getId());
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	public void cleanupUnits() {
		Connection connection = Util.getInstance().openConnection();
		try {
			// Orphaned units are removed first; the property, note and variant cleanups for the
			// unit table run only afterwards.
			connection.prepareStatement(CLEANUP_UNITS).execute();
			PropertyDAO.getInstance().cleanupProperties(Entity.Table.UNIT);
			NoteDAO.getInstance().cleanupNotes(Entity.Table.UNIT);
			VariantDAO.getInstance().cleanupVariants();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}
	
	/**
	 * Clears the unit's id once its row is deleted, so passing the same object to updateUnit or
	 * deleteUnit again fails when the null id is unboxed.
	 */
	public void deleteUnit(Unit unit) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(DELETE_UNIT);
			statement.setLong(1, unit.getId());
			statement.executeUpdate();
			unit.setId(null);
			// These run after the row is gone and receive only the table, not this unit's id.
			PropertyDAO.getInstance().cleanupProperties(Entity.Table.UNIT);
			NoteDAO.getInstance().cleanupNotes(Entity.Table.UNIT);
			VariantDAO.getInstance().cleanupVariants();
	} catch (SQLException e) {
		throw new DataAccessException(e);
	} finally {
		Util.getInstance().closeConnection(connection);
	}
}
	
	
	/**
	 * Reads nine unit columns from col in SELECT_UNIT order, then the language columns through
	 * LanguageDAO. getLong returns 0 for SQL NULL, so absent ids arrive as 0 rather than null.
	 */
	Unit readUnit(ResultSet rs, int col) throws SQLException {
		Long id = rs.getLong(col++);
		Timestamp creationDate = rs.getTimestamp(col++);
		Timestamp changeDate = rs.getTimestamp(col++);
		long documentId = rs.getLong(col++);
		double documentPosition = rs.getDouble(col++);
		Long segmentTypeId = rs.getLong(col++);
		String packageName = rs.getString(col++);
		Long creatingUserId = rs.getLong(col++);
		Long changingUserId = rs.getLong(col++);
		Language sourceLanguage = LanguageDAO.getInstance().readLanguage(rs, col);
		col += LanguageDAO.READ_OFFSET;
		return new Unit(id, documentId, documentPosition, sourceLanguage, 
				SegmentType.getSegmentType(segmentTypeId), creatingUserId, changingUserId, 
				creationDate, changeDate, packageName);
	}

	/**
	 * Binds nine parameters from col in INSERT_UNIT and UPDATE_UNIT column order. Dates, ids,
	 * source language and segment type must be non-null, or a NullPointerException is thrown while
	 * binding.
	 */
	void writeUnit(PreparedStatement ps, int col, Unit unit) throws SQLException {
		ps.setTimestamp(col++, new Timestamp(unit.getCreationDate().getTime()));
		ps.setTimestamp(col++, new Timestamp(unit.getChangeDate().getTime()));
		ps.setLong(col++, unit.getDocumentId());
		ps.setDouble(col++, unit.getDocumentPosition());
		ps.setLong(col++, unit.getSourceLanguage().getId());
		ps.setLong(col++, unit.getSegmentType().getId());
		ps.setLong(col++, unit.getCreatingUserId());
		ps.setLong(col++, unit.getChangingUserId());
		ps.setString(col++, unit.getPackageName());
	}

	/**
	 * Like writeUnit but binds the id first, so it fills ten placeholders.
	 */
	void writeUnitWithId(PreparedStatement ps, int col, Unit unit) throws SQLException {
		ps.setLong(col++, unit.getId());
		ps.setTimestamp(col++, new Timestamp(unit.getCreationDate().getTime()));
		ps.setTimestamp(col++, new Timestamp(unit.getChangeDate().getTime()));
		ps.setLong(col++, unit.getDocumentId());
		ps.setDouble(col++, unit.getDocumentPosition());
		ps.setLong(col++, unit.getSourceLanguage().getId());
		ps.setLong(col++, unit.getSegmentType().getId());
		ps.setLong(col++, unit.getCreatingUserId());
		ps.setLong(col++, unit.getChangingUserId());
		ps.setString(col++, unit.getPackageName());
	}

}
