/*
 * Keeps every data_type row in memory and answers lookups from that cache. The database is used
 * only to load the table and to insert rows. The constructor calls refresh, so the cache is filled
 * before getInstance returns the single instance. insertDataType writes a row and then reloads the
 * whole table, so the list and both maps stay in step with it.
 */
package pl.draberix.hetman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.DataTypeNotFoundException;
import pl.draberix.hetman.logic.DataType;

public class DataTypeDAO {

	private static volatile DataTypeDAO instance;
	private List<DataType> dataTypeList;
	private Map<Long, DataType> idDataTypeMap;
	private Map<String, DataType> nameDataTypeMap;
	/**
	 * The order here must match readDataType's reads, id then name, and READ_OFFSET is its length,
	 * 2.
	 */
	private static final String COLUMNS[] = { "id", "name" };
	private static final String INSERT_DATA_TYPE = "INSERT INTO data_type(name) VALUES (?)";
	/**
	 * Must stay declared after COLUMNS: static fields initialize in textual order, and
	 * formatDataTypeColumns would otherwise see COLUMNS as null. The trailing space lets refresh
	 * append its ORDER BY clause.
	 */
	private static final String SELECT_DATA_TYPE = "SELECT " + formatDataTypeColumns("")
			+ "FROM data_type ";
	static int READ_OFFSET = COLUMNS.length;

	public static DataTypeDAO getInstance() {
		if (instance == null) {
			synchronized (DataTypeDAO.class) {
				if (instance == null) {
					instance = new DataTypeDAO();
				}
			}
		}
		return instance;
	}

	private DataTypeDAO() {
		refresh();
	}

	public DataType selectDataType(Long id) {
		DataType dataType = idDataTypeMap.get(id);
		if (dataType == null) {
			throw new DataTypeNotFoundException();
		}
		return dataType;
	}

	/**
	 * Unlike the id lookup, an unknown name is not an error: a new type is inserted and returned
	 * carrying its freshly assigned id.
	 */
	public DataType selectDataType(String name) {
		DataType dataType = nameDataTypeMap.get(name);
		if (dataType == null) {
			dataType = new DataType(name);
			insertDataType(dataType);
		}
		return dataType;
	}

	/**
	 * Returns the cached list itself, ordered by name. A later refresh replaces the field, so a
	 * list obtained earlier is not updated.
	 */
	public List<DataType> selectDataTypeList() {
		return dataTypeList;
	}

	public synchronized void insertDataType(DataType dataType) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection
					.prepareStatement(INSERT_DATA_TYPE);
			statement.setString(1, dataType.getName());
			statement.executeUpdate();
			// The cache is reloaded before the id is assigned. The cached entry is a new object
			// built from the row, not the one passed in.
			refresh();
			dataType.setId(Util.getInstance().getLastSerial(connection, "data_type", "id"));
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	private void refresh() {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection
					.prepareStatement(SELECT_DATA_TYPE + "ORDER BY name");
			ResultSet resultSet = statement.executeQuery();
			dataTypeList = new ArrayList<>();
			idDataTypeMap = new HashMap<>();
			nameDataTypeMap = new HashMap<>();
			// If names repeat, the later row replaces the earlier one in nameDataTypeMap.
			while (resultSet.next()) {
				DataType dataType = readDataType(resultSet, 1);
				dataTypeList.add(dataType);
				idDataTypeMap.put(dataType.getId(), dataType);
				nameDataTypeMap.put(dataType.getName(), dataType);
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	static String formatDataTypeColumns(String tablePrefix) {
		return Util.getInstance().formatColumns(COLUMNS, tablePrefix);
	}

	DataType readDataType(ResultSet resultSet, int startIndex) throws SQLException {
		int i = startIndex;
		Long id = resultSet.getLong(i++);
		String name = resultSet.getString(i++);
		return new DataType(id, name);
	}
}
