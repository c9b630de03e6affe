/*
 * Reads, counts, pages, writes and deletes application users in the hetman_user table. It also
 * tells whether documents, units, variants, contracts or tasks refer to a user. Reads share
 * SELECT_USER and readUser, which maps the columns in COLUMNS order and looks up the user's
 * language through LanguageDAO. Writes bind eleven values through writeUser, and the update adds
 * the id as the twelfth. Before an update or delete, the stored login and role are read on the
 * same connection, and a built-in login, matched by isSystemUser, stops role changes, blocking and
 * deletion.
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
import pl.draberix.hetman.common.SystemUser;
import pl.draberix.hetman.exceptions.AdminCannotBeBlockedException;
import pl.draberix.hetman.exceptions.AdminCannotBeDeletedException;
import pl.draberix.hetman.exceptions.AdminCannotHaveRoleChangedException;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.UserNotFoundException;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.UserFilter;
import pl.draberix.translators.tmx.QualityLevel;

/**
 * DAO for the hetman_user table. The built-in users (common.SystemUser: admin, hetman,
 * globalizator, ...), which the program looks up by login or id, are protected here: they cannot
 * have their role changed, be blocked or be deleted.
 */
public class UserDAO {

	/**
	 * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile UserDAO instance;

	/**
	 * Order matters: readUser reads these columns positionally.
	 */
	private static final String[] COLUMNS = { "id", "login", "password", "role_id", "name", "surname",
			"email", "blocked", "initial_quality_level_id", "language_id", "interface_language_code",
			"proof_of_life" };

	private static final String SELECT_USER = "SELECT " + Util.getInstance().formatColumns(COLUMNS, "hetman_user")
			+ "FROM hetman_user AS hetman_user ";

	/**
	 * COUNT without GROUP BY yields exactly one row, even when no user matches.
	 */
	private static final String SELECT_USER_COUNT = "SELECT COUNT(hetman_user.id) FROM hetman_user AS hetman_user ";

	/**
	 * Reads the stored values rather than those in the passed object, so a login changed in the
	 * object cannot hide a built-in user.
	 */
	private static final String SELECT_LOGIN = "SELECT login, role_id FROM hetman_user WHERE id = ?";

	private static final String INSERT_USER = "INSERT INTO hetman_user(login, password, role_id, name, surname, "
			+ "email, blocked, initial_quality_level_id, language_id, interface_language_code, proof_of_life) "
			+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

	private static final String UPDATE_USER = "UPDATE hetman_user SET login = ?, password = ?, role_id = ?, "
			+ "name = ?, surname = ?, email = ?, blocked = ?, initial_quality_level_id = ?, language_id = ?, "
			+ "interface_language_code = ?, proof_of_life = ? WHERE id = ? ";

	private static final String DELETE_USER = "DELETE FROM hetman_user WHERE id = ?";

	/**
	 * A user is active once anything is recorded under the user's id; the id fills all
	 * ACTIVE_PARAMETER_COUNT placeholders.
	 */
	private static final String SELECT_IS_USER_ACTIVE = "SELECT 1 "
			+ "WHERE EXISTS (SELECT id FROM document WHERE creating_user_id = ? OR changing_user_id = ?) "
			+ "OR EXISTS (SELECT id FROM unit WHERE creating_user_id = ? OR changing_user_id = ?) "
			+ "OR EXISTS (SELECT id FROM variant WHERE creating_user_id = ? OR changing_user_id = ?) "
			+ "OR EXISTS (SELECT id FROM translation_contract WHERE ordering_party = ? OR providing_party = ?) "
			+ "OR EXISTS (SELECT id FROM translation_task WHERE creator = ? OR ordering_party_id = ?) ";

	/**
	 * Ten is five EXISTS clauses with two placeholders each, and it must change together with the
	 * query.
	 */
	private static final int ACTIVE_PARAMETER_COUNT = 10;

	/**
	 * Number of parameters writeUser binds; the update's id goes right after them.
	 */
	static int WRITE_OFFSET = 11;

	public static UserDAO getInstance() {
		if (instance == null) {
			synchronized (UserDAO.class) {
				if (instance == null) {
					instance = new UserDAO();
				}
			}
		}
		return instance;
	}

	private UserDAO() {
	}

	public User selectUser(Long id) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(SELECT_USER + "WHERE hetman_user.id = ? ");
			statement.setLong(1, id);
			ResultSet resultSet = statement.executeQuery();
			if (!resultSet.next()) {
				// A missing user throws UserNotFoundException rather than returning null.
				throw new UserNotFoundException();
			}
			return readUser(resultSet, 1);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	public User selectUser(String login) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(SELECT_USER + "WHERE hetman_user.login = ? ");
			statement.setString(1, login);
			ResultSet resultSet = statement.executeQuery();
			if (!resultSet.next()) {
				throw new UserNotFoundException();
			}
			return readUser(resultSet, 1);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * @param filter User criteria; null counts every user.
	 */
	public int selectUserCount(UserFilter filter) {
		Connection connection = Util.getInstance().openConnection();
		List<Object> parameters = new ArrayList<Object>();
		try {
			PreparedStatement statement = connection.prepareStatement(SELECT_USER_COUNT
					+ formatUserCondition(filter, parameters));
			Util.addParameter(statement, parameters);
			ResultSet resultSet = statement.executeQuery();
			if (!resultSet.next()) {
				throw new DataAccessException("User count returned no result");
			}
			return resultSet.getInt(1);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * @return All users in id order.
	 */
	public List<User> selectUserList() {
		// A null count means no LIMIT or OFFSET, so start is not used either.
		return selectUserList(null, null, null);
	}

	/**
	 * @return At most count users matching the filter (null: all), from position start in id order.
	 */
	public List<User> selectUserList(UserFilter filter, int start, int count) {
		// Boxing the ints gives a non-null count, which turns paging on. For example, start 20 and
		// count 10 return the 21st to 30th user in id order.
		return selectUserList(filter, Integer.valueOf(start), Integer.valueOf(count));
	}

	private List<User> selectUserList(UserFilter filter, Integer start, Integer count) {
		Connection connection = Util.getInstance().openConnection();
		List<Object> parameters = new ArrayList<Object>();
		try {
			// formatUserCondition fills parameters first, so the paging values added after it land
			// on the LIMIT and OFFSET placeholders that follow the condition.
			String query = SELECT_USER + formatUserCondition(filter, parameters) + "ORDER BY hetman_user.id ";
			if (count != null) {
				// LIMIT comes before OFFSET in the SQL, so count is added first.
				query += "LIMIT ? OFFSET ? ";
				parameters.add(count);
				parameters.add(start);
			}
			PreparedStatement statement = connection.prepareStatement(query);
			Util.addParameter(statement, parameters);
			ResultSet resultSet = statement.executeQuery();
			List<User> result = new ArrayList<User>();
			while (resultSet.next()) {
				result.add(readUser(resultSet, 1));
			}
			return result;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Synchronized so the insert and the read of its serial run in order for this DAO.
	 */
	public synchronized void insertUser(User user) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(INSERT_USER);
			writeUser(statement, 1, user);
			statement.executeUpdate();
			// The serial is read on the connection that ran the insert.
			user.setId(Util.getInstance().getLastSerial(connection, "hetman_user", "id"));
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * @throws AdminCannotHaveRoleChangedException when a built-in user would get another role.
	 * @throws AdminCannotBeBlockedException when a built-in user would be blocked.
	 * A built-in user keeps its stored login.
	 */
	public void updateUser(User user) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement select = connection.prepareStatement(SELECT_LOGIN);
			select.setLong(1, user.getId());
			ResultSet stored = select.executeQuery();
			String systemLogin = null;
			// Only an existing row with a built-in login is checked; for an unknown id the update
			// below changes no row.
			if (stored.next() && isSystemUser(stored.getString(1))) {
				systemLogin = stored.getString(1);
				// Compares the new role id with the stored role_id; for example, stored 1 and new
				// 2 throws before anything is written.
				if (!user.getRole().getId().equals(stored.getLong(2))) {
					throw new AdminCannotHaveRoleChangedException(stored.getString(1));
				}
				// Checked only for built-in users; other users can be blocked.
				if (user.getBlocked()) {
					throw new AdminCannotBeBlockedException("E0023");
				}
			}
			PreparedStatement statement = connection.prepareStatement(UPDATE_USER);
			int i = 1;
			writeUser(statement, i, user);
			if (systemLogin != null) {
				// i is still 1 here, so this replaces the login that writeUser bound first.
				statement.setString(i, systemLogin);
			}
			// Moves i to 12, the id placeholder after the eleven written values.
			i += WRITE_OFFSET;
			statement.setLong(i++, user.getId());
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * @throws AdminCannotBeDeletedException when the user is a built-in one.
	 */
	public void deleteUser(User user) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement select = connection.prepareStatement(SELECT_LOGIN);
			select.setLong(1, user.getId());
			ResultSet stored = select.executeQuery();
			// Checked against the stored login before the delete runs on the same connection.
			if (stored.next() && isSystemUser(stored.getString(1))) {
				throw new AdminCannotBeDeletedException();
			}
			PreparedStatement statement = connection.prepareStatement(DELETE_USER);
			statement.setLong(1, user.getId());
			statement.executeUpdate();
			// Runs only after the delete succeeds; the object then no longer carries the removed
			// id.
			user.setId(null);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * @return True when documents, units, variants, contracts or tasks refer to the user.
	 */
	public boolean checkIfActiveUser(Long userId) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(SELECT_IS_USER_ACTIVE);
			// Placeholders run from 1 to ACTIVE_PARAMETER_COUNT, and each is bound to the same id.
			for (int i = 1; i <= ACTIVE_PARAMETER_COUNT; i++) {
				statement.setLong(i, userId);
			}
			// SELECT 1 without FROM returns a row only when one of the EXISTS clauses holds.
			return statement.executeQuery().next();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * @return True for the login of a built-in user.
	 */
	private static boolean isSystemUser(String login) {
		// A linear scan over every built-in user, comparing logins exactly.
		for (SystemUser systemUser : SystemUser.values()) {
			if (systemUser.getLogin().equals(login)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Conditions on the hetman_user alias, starting with WHERE; empty for a null filter.
	 */
	private String formatUserCondition(UserFilter filter, List<Object> parameters) {
		StringBuilder condition = new StringBuilder();
		// Both conditions write into the same builder and parameter list, which keeps placeholders
		// and values in the same order.
		if (filter != null) {
			if (filter.getUserId() != null) {
				condition.append("hetman_user.id = ? ");
				parameters.add(filter.getUserId());
			}
			if (filter.getProofOfLife() != null) {
				FilterConditionFormatter.getInstance().addDataItem(filter.getProofOfLife(),
						"hetman_user.proof_of_life", parameters, condition);
			}
		}
		if (condition.length() > 0) {
			// WHERE is prepended only when some condition was written. A null filter, or one with
			// no criteria, gives an empty string, and the caller's text then follows SELECT_USER
			// directly.
			condition.insert(0, "WHERE ");
		}
		return condition.toString();
	}

	User readUser(ResultSet resultSet, int i) throws SQLException {
		Long id = resultSet.getLong(i++);
		String login = resultSet.getString(i++);
		String passwordHash = resultSet.getString(i++);
		// role_id is mapped to a Role through Role.getRole.
		Role role = Role.getRole(resultSet.getLong(i++));
		String name = resultSet.getString(i++);
		String surname = resultSet.getString(i++);
		String email = resultSet.getString(i++);
		// A NULL blocked column reads as false.
		boolean blocked = resultSet.getBoolean(i++);
		// A NULL quality level reads as 0, which is UNDEFINED.
		QualityLevel initialQualityLevel = QualityLevel.getQualityLevel(resultSet.getInt(i++));
		// A NULL language_id, read through getLong, is compared with Const.NULL_LONG to give no
		// language. Any other id costs one LanguageDAO lookup per user read.
		Long languageId = resultSet.getLong(i++);
		Language language = languageId.equals(Const.NULL_LONG) ? null
				: LanguageDAO.getInstance().selectLanguage(languageId);
		String interfaceLanguageCode = resultSet.getString(i++);
		Timestamp proofOfLife = resultSet.getTimestamp(i++);
		return new User(id, login, passwordHash, role, name, surname, email, blocked, initialQualityLevel,
				language, interfaceLanguageCode, proofOfLife);
	}

	/**
	 * Binds WRITE_OFFSET parameters from i, in the column order of the insert and the update.
	 */
	void writeUser(PreparedStatement statement, int i, User user) throws SQLException {
		// login is bound first, at i, which updateUser relies on when it overwrites it for a
		// built-in user.
		statement.setString(i++, user.getLogin());
		statement.setString(i++, user.getPasswordHash());
		statement.setLong(i++, user.getRole().getId());
		statement.setString(i++, user.getName());
		statement.setString(i++, user.getSurname());
		statement.setString(i++, user.getEmail());
		statement.setBoolean(i++, user.getBlocked());
		// Nullable fields are written as typed SQL NULLs. The role has no such branch, so it must
		// be set.
		if (user.getInitialQualityLevel() != null) {
			statement.setInt(i++, user.getInitialQualityLevel().getId());
		} else {
			statement.setNull(i++, Types.INTEGER);
		}
		if (user.getLanguage() != null) {
			statement.setLong(i++, user.getLanguage().getId());
		} else {
			statement.setNull(i++, Types.BIGINT);
		}
		statement.setString(i++, user.getInterfaceLanguageCode());
		if (user.getProofOfLife() != null) {
			statement.setTimestamp(i++, new Timestamp(user.getProofOfLife().getTime()));
		} else {
			statement.setNull(i++, Types.TIMESTAMP);
		}
	}
}
