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
import pl.draberix.hetman.exceptions.PropertyNotFoundException;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Property;
import pl.draberix.hetman.logic.PropertyType;

/**
 * DAO for the properties of documents, units and variants. Each entity table has its own property
 * table, named after it: document_property, unit_property and variant_property, whose owner column
 * is document_id, unit_id or variant_id. Property types come from PropertyTypeDAO's cache, so
 * properties of one type share one PropertyType instance.
 */
public class PropertyDAO {

	/**
	 * volatile is needed for the double-checked locking below.
	 */
	private static volatile PropertyDAO instance;

	/**
	 * Number of parameters writeProperty binds; the update's id goes right after them.
	 */
	static int WRITE_OFFSET = 8;

	/**
	 * Lazy singleton. The second check inside the lock stops a duplicate instance when first calls
	 * race.
	 */
	public static PropertyDAO getInstance() {
		if (instance == null) {
			synchronized (PropertyDAO.class) {
				if (instance == null) {
					instance = new PropertyDAO();
				}
			}
		}
		return instance;
	}

	private PropertyDAO() {
	}

	/**
	 * @param propertyId Id of the property itself.
	 */
	public Property selectProperty(Long propertyId, Entity.Table table) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(formatSelectProperty(table)
					+ "WHERE property.id = ? ");
			statement.setLong(1, propertyId);
			ResultSet resultSet = statement.executeQuery();
			if (!resultSet.next()) {
				throw new PropertyNotFoundException();
			}
			return readProperty(resultSet, 1, table);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * @return The first property of the given type of the entity.
	 */
	public Property selectProperty(Long entityId, Entity.Table table, String typeName) {
		// "First" means the lowest id, because the list query orders by property.id.
		List<Property> propertyList = selectPropertyList(entityId, table, typeName);
		if (propertyList.isEmpty()) {
			// A missing property throws here. selectPropertyText returns null in the same case.
			throw new PropertyNotFoundException();
		}
		return propertyList.get(0);
	}

	/**
	 * @return Text of the first property of the given type of the entity, or null when it has none.
	 */
	public String selectPropertyText(Long entityId, Entity.Table table, String typeName) {
		List<Property> propertyList = selectPropertyList(entityId, table, typeName);
		if (propertyList.isEmpty()) {
			return null;
		}
		return propertyList.get(0).getText();
	}

	/**
	 * @return Properties of the entity in the order they were added; empty when it has none.
	 */
	public List<Property> selectPropertyList(Long entityId, Entity.Table table) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(formatSelectProperty(table)
					+ "WHERE property." + table.getName() + "_id = ? ORDER BY property.id ");
			statement.setLong(1, entityId);
			// Every row is read into the list before finally closes the connection the result set
			// depends on.
			return readPropertyList(statement.executeQuery(), table);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * @return Properties of the entity having one of the given type names, in the order they were
	 *         added.
	 */
	public List<Property> selectPropertyList(Long entityId, Entity.Table table, String... typeNames) {
		// An empty IN list is not valid SQL, so no query is run.
		if (typeNames.length == 0) {
			return new ArrayList<Property>();
		}
		Connection connection = Util.getInstance().openConnection();
		try {
			// One placeholder per name, so three names give "?, ?, ?".
			StringBuilder names = new StringBuilder("?");
			for (int i = 1; i < typeNames.length; i++) {
				names.append(", ?");
			}
			// The name filter in the WHERE clause drops rows with no matching type. Only
			// properties whose type exists are returned.
			PreparedStatement statement = connection.prepareStatement(formatSelectProperty(table)
					+ "LEFT JOIN property_type AS property_type ON (property.property_type_id = property_type.id) "
					+ "WHERE property." + table.getName() + "_id = ? AND property_type.name IN (" + names
					+ ") ORDER BY property.id ");
			int i = 1;
			// The entity id is parameter 1, and the type names fill 2 to n + 1 in the order given.
			statement.setLong(i++, entityId);
			for (String typeName : typeNames) {
				statement.setString(i++, typeName);
			}
			return readPropertyList(statement.executeQuery(), table);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * The id is read back through the same connection used for the insert.
	 */
	public synchronized void insertProperty(Property property) {
		Connection connection = Util.getInstance().openConnection();
		try {
			// For DOCUMENT this is "document_property". It is used for the INSERT and for reading
			// back the serial.
			String tableName = property.getEntityTable().getName() + "_property";
			PreparedStatement statement = connection.prepareStatement("INSERT INTO " + tableName + "("
					+ property.getEntityTable().getName() + "_id, property_type_id, language_id, text, "
					+ "creation_date, change_date, creating_user_id, changing_user_id) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?) ");
			writeProperty(statement, 1, property);
			statement.executeUpdate();
			// The id is only assigned after the insert succeeds. A failed insert leaves the
			// property unchanged.
			property.setId(Util.getInstance().getLastSerial(connection, tableName, "id"));
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	public void updateProperty(Property property) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement("UPDATE "
					+ property.getEntityTable().getName() + "_property SET "
					+ property.getEntityTable().getName() + "_id = ?, property_type_id = ?, language_id = ?, "
					+ "text = ?, creation_date = ?, change_date = ?, creating_user_id = ?, changing_user_id = ? "
					+ "WHERE id = ? ");
			int i = 1;
			// writeProperty does not advance this i, so the offset is added by hand.
			writeProperty(statement, i, property);
			i += WRITE_OFFSET;
			// With 8 bound columns the id goes to parameter 1 + 8 = 9. Keep WRITE_OFFSET equal to
			// writeProperty's count.
			statement.setLong(i++, property.getId());
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	public void deleteProperty(Property property) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement("DELETE FROM "
					+ property.getEntityTable().getName() + "_property WHERE id = ?");
			// A null id, including after a previous delete, fails when the Long is unboxed.
			statement.setLong(1, property.getId());
			statement.executeUpdate();
			// Clearing the id marks the object as no longer stored.
			property.setId(null);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Removes the properties whose entity is no longer in its table.
	 */
	public void cleanupProperties(Entity.Table table) {
		Connection connection = Util.getInstance().openConnection();
		try {
			// This removes rows such as document_property rows whose document_id has no row left
			// in document.
			connection.prepareStatement("DELETE FROM " + table.getName() + "_property WHERE "
					+ table.getName() + "_id NOT IN (SELECT id FROM " + table.getName() + ")").execute();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Column order must match readProperty; the property table is aliased "property".
	 */
	private static String formatSelectProperty(Entity.Table table) {
		return "SELECT property.id, property." + table.getName() + "_id, property.property_type_id, "
				+ "property.language_id, property.text, property.creation_date, property.change_date, "
				+ "property.creating_user_id, property.changing_user_id "
				+ "FROM " + table.getName() + "_property AS property ";
	}

	/**
	 * Rows are read one at a time. Each row also looks up its type and, when set, its language.
	 */
	private List<Property> readPropertyList(ResultSet resultSet, Entity.Table table) throws SQLException {
		List<Property> result = new ArrayList<Property>();
		while (resultSet.next()) {
			result.add(readProperty(resultSet, 1, table));
		}
		return result;
	}

	/**
	 * Reads 9 columns from i onwards in formatSelectProperty's order.
	 */
	Property readProperty(ResultSet resultSet, int i, Entity.Table table) throws SQLException {
		Long id = resultSet.getLong(i++);
		Long entityId = resultSet.getLong(i++);
		// A NULL type id reaches selectPropertyType as 0.
		PropertyType propertyType = PropertyTypeDAO.getInstance().selectPropertyType(resultSet.getLong(i++));
		Long languageId = resultSet.getLong(i++);
		// A NULL language id reads as 0.
		Language language = languageId.equals(Const.NULL_LONG) ? null
				: LanguageDAO.getInstance().selectLanguage(languageId);
		String text = resultSet.getString(i++);
		Timestamp creationDate = resultSet.getTimestamp(i++);
		Timestamp changeDate = resultSet.getTimestamp(i++);
		// SQL NULL user ids come back as 0.
		Long creatingUserId = resultSet.getLong(i++);
		Long changingUserId = resultSet.getLong(i++);
		return new Property(id, text, language, propertyType, entityId, table, creatingUserId,
				changingUserId, creationDate, changeDate);
	}

	/**
	 * Binds WRITE_OFFSET parameters from i, in the column order of the insert and the update.
	 */
	void writeProperty(PreparedStatement statement, int i, Property property) throws SQLException {
		statement.setLong(i++, property.getEntityId());
		// Unlike the language, the type has no NULL branch. A property without a type throws
		// before the statement runs.
		statement.setLong(i++, property.getPropertyType().getId());
		if (property.getLanguage() != null) {
			statement.setLong(i++, property.getLanguage().getId());
		} else {
			// readProperty maps this NULL back to a null language.
			statement.setNull(i++, Types.BIGINT);
		}
		statement.setString(i++, property.getText());
		statement.setTimestamp(i++, new Timestamp(property.getCreationDate().getTime()));
		statement.setTimestamp(i++, new Timestamp(property.getChangeDate().getTime()));
		statement.setLong(i++, property.getCreatingUserId());
		statement.setLong(i++, property.getChangingUserId());
	}
}
