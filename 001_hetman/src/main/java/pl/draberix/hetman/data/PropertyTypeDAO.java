/*
 * Keeps an in-memory copy of the property_type table and answers lookups by id, by name and as a
 * name-ordered list without querying the database. The first getInstance call builds the
 * singleton, and its constructor runs refresh to fill the list and both maps from one query.
 * insertPropertyType writes a row and runs refresh again before it returns. A lookup of an id or
 * name that is not in the cache throws PropertyTypeNotFoundException instead of returning null.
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
import pl.draberix.hetman.exceptions.PropertyTypeNotFoundException;
import pl.draberix.hetman.logic.PropertyType;

/**
 * Singleton DAO that caches every property type in memory; the cache is loaded once in the
 * constructor and reloaded after each insert through this instance. Unlike DataTypeDAO, an unknown
 * name is not inserted: callers catch PropertyTypeNotFoundException and insert it themselves.
 */
public class PropertyTypeDAO {

	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile PropertyTypeDAO instance;
	private List<PropertyType> propertyTypeList;
	private Map<Long, PropertyType> idPropertyTypeMap;
	private Map<String, PropertyType> namePropertyTypeMap;
	/**
	 * Declared before SELECT_PROPERTY_TYPE because static fields initialise in text order, and
	 * that select reads COLUMNS while it is built. Placed below it, COLUMNS would still be null at
	 * that point. The order id, name is the order in which readPropertyType reads.
	 */
	private static final String COLUMNS[] = { "id", "name" };
	private static final String INSERT_PROPERTY_TYPE = "INSERT INTO property_type(name) VALUES (?)";
	private static final String SELECT_PROPERTY_TYPE = "SELECT " + formatPropertyTypeColumns("")
			+ "FROM property_type ";

	public static PropertyTypeDAO getInstance() {
		if (instance == null) {
			synchronized (PropertyTypeDAO.class) {
				if (instance == null) {
					instance = new PropertyTypeDAO();
				}
			}
		}
		return instance;
	}

	private PropertyTypeDAO() {
		refresh();
	}

	/**
	 * Returns the cached instance, so properties read by PropertyDAO share it (and its id).
	 */
	public PropertyType selectPropertyType(Long id) {
		PropertyType propertyType = idPropertyTypeMap.get(id);
		if (propertyType == null) {
			throw new PropertyTypeNotFoundException();
		}
		return propertyType;
	}

	public PropertyType selectPropertyType(String name) {
		PropertyType propertyType = namePropertyTypeMap.get(name);
		if (propertyType == null) {
			throw new PropertyTypeNotFoundException();
		}
		return propertyType;
	}

	/**
	 * Returns the cached list itself, not a copy. refresh assigns a new list, so a list obtained
	 * earlier does not show types inserted later.
	 */
	public List<PropertyType> selectPropertyTypeList() {
		return propertyTypeList;
	}

	/**
	 * Sets the new id on the given object; the cache keeps its own copy read from the table.
	 */
	public synchronized void insertPropertyType(PropertyType propertyType) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(INSERT_PROPERTY_TYPE);
			statement.setString(1, propertyType.getName());
			statement.executeUpdate();
			// Reloads after the insert so the new row is in the list and both maps before the
			// caller can look it up.
			refresh();
			propertyType.setId(Util.getInstance().getLastSerial(connection, "property_type", "id"));
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Fills fresh local collections and only then replaces the three fields, so a failing query
	 * leaves the previous cache as it was. If two rows share a name, the later row in name order
	 * wins in the name map.
	 */
	private void refresh() {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection
					.prepareStatement(SELECT_PROPERTY_TYPE + "ORDER BY name");
			ResultSet resultSet = statement.executeQuery();
			List<PropertyType> list = new ArrayList<PropertyType>();
			Map<Long, PropertyType> idMap = new HashMap<Long, PropertyType>();
			Map<String, PropertyType> nameMap = new HashMap<String, PropertyType>();
			while (resultSet.next()) {
				PropertyType propertyType = readPropertyType(resultSet, 1);
				list.add(propertyType);
				idMap.put(propertyType.getId(), propertyType);
				nameMap.put(propertyType.getName(), propertyType);
			}
			idPropertyTypeMap = idMap;
			namePropertyTypeMap = nameMap;
			propertyTypeList = list;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * The prefix lets a joined query qualify the columns with its table alias; the select here
	 * passes an empty prefix.
	 */
	static String formatPropertyTypeColumns(String tablePrefix) {
		return Util.getInstance().formatColumns(COLUMNS, tablePrefix);
	}

	/**
	 * Reads id then name from startIndex onward, so the same reader works at any position in a
	 * wider joined row. Each call builds a new object; only the instances built in refresh are the
	 * shared cached ones.
	 */
	PropertyType readPropertyType(ResultSet resultSet, int startIndex) throws SQLException {
		int i = startIndex;
		Long id = resultSet.getLong(i++);
		String name = resultSet.getString(i++);
		return new PropertyType(id, name);
	}
}
