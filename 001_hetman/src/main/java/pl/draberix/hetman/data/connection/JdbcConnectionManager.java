package pl.draberix.hetman.data.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.logic.Configuration;

/**
 * Connection manager over a JDBC driver, with the URL built as
 * protocol:name://host:port/instance, e.g. jdbc:postgresql://127.0.0.1:5432/hetman. Closed
 * connections are kept for the next open, so DAO calls do not log in each time.
 */
public class JdbcConnectionManager implements ConnectionManager {

	private final String url;
	private final String user;
	private final String password;

	/**
	 * Connections given back and still open, reused before new ones are made.
	 */
	private final LinkedList<Connection> idleConnections = new LinkedList<Connection>();

	/**
	 * Takes every database setting from the configuration.
	 */
	public JdbcConnectionManager() {
		this(Root.getInstance().getLogic().getConfiguration().getDatabaseInstance());
	}

	/**
	 * Takes the database settings from the configuration, except the instance (database name).
	 * 
	 * @param instance Name of the database instance.
	 */
	public JdbcConnectionManager(String instance) {
		// Lets the same host, port and credentials reach another database instance.
		this(Root.getInstance().getLogic().getConfiguration(), instance);
	}

	private JdbcConnectionManager(Configuration configuration, String instance) {
		this(configuration.getDatabaseDriver(), configuration.getDatabaseProtocol(),
				configuration.getDatabaseName(), configuration.getDatabaseHost(),
				configuration.getDatabasePort(), instance, configuration.getDatabaseUser(),
				configuration.getDatabasePassword());
	}

	public JdbcConnectionManager(String driver, String protocol, String name, String host, int port,
			String instance, String user, String password) {
		try {
			// Loading the driver class registers it with DriverManager, which getConnection relies
			// on.
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			throw new DataAccessException(e);
		}
		// The URL is fixed at construction, so later configuration changes need a new manager.
		this.url = protocol + ":" + name + "://" + host + ":" + port + "/" + instance;
		this.user = user;
		this.password = password;
	}

	public Connection openConnection() {
		synchronized (idleConnections) {
			// closeConnection adds at the front, so the most recently returned connection is
			// reused first.
			while (!idleConnections.isEmpty()) {
				Connection connection = idleConnections.removeFirst();
				try {
					// Only connections that report isClosed false are handed out; closed ones are
					// dropped from the list.
					if (!connection.isClosed()) {
						return connection;
					}
				} catch (SQLException e) {
					// a broken connection is dropped and the next one tried
				}
			}
		}
		// The new connection is made outside the lock, so a slow login does not block threads
		// returning connections.
		try {
			return DriverManager.getConnection(url, user, password);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	public void closeConnection(Connection connection) {
		try {
			// Connections already closed by the caller are not kept.
			if (!connection.isClosed()) {
				synchronized (idleConnections) {
					idleConnections.addFirst(connection);
				}
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}
}
