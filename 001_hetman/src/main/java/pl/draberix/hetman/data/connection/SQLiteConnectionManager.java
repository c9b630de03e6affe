package pl.draberix.hetman.data.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.connection.sqlite.SQLiteConnectionWrapper;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.logic.Configuration;

/**
 * Connection manager over an SQLite file (sqlite.* settings), URL protocol:name:instance, e.g.
 * jdbc:sqlite:/var/tmp/hetman/hetman.db. It holds one connection that every caller shares;
 * closeConnection leaves it open, and closing it (openConnection().close()) ends it, a later
 * open makes a new one.
 */
public class SQLiteConnectionManager implements ConnectionManager {

	private final String url;
	private final String synchronousLevel;
	/**
	 * Shared by all callers; replaced only when it is null or closed.
	 */
	private Connection connection;

	/**
	 * Settings are read once here, so the URL and synchronous level stay fixed for this manager.
	 */
	public SQLiteConnectionManager() {
		Configuration configuration = Root.getInstance().getLogic().getConfiguration();
		try {
			Class.forName(configuration.getSqliteDriver());
		} catch (ClassNotFoundException e) {
			throw new DataAccessException(e);
		}
		this.url = configuration.getSqliteProtocol() + ":" + configuration.getSqliteName() + ":"
				+ configuration.getSqliteInstance();
		this.synchronousLevel = configuration.getSqliteSynchronousLevel();
	}

	public Connection openConnection() {
		// Uses the same mutex as the statement wrappers, so creating or replacing the connection
		// never overlaps a statement run through them.
		synchronized (SQLiteConnectionWrapper.mutex) {
			try {
				if (connection == null || connection.isClosed()) {
					connection = DriverManager.getConnection(url);
					if (synchronousLevel != null) {
						// OFF, NORMAL or FULL: how often SQLite waits for the disk
						connection.createStatement().execute("PRAGMA synchronous = " + synchronousLevel);
					}
				}
				return connection;
			} catch (SQLException e) {
				throw new DataAccessException(e);
			}
		}
	}

	public void closeConnection(Connection connection) {
		// the shared connection stays open for the next caller
	}
}
