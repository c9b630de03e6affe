/*
 * Maps the configured database engine name to a new connection manager: PostgreSQL gets the JDBC
 * manager, SQLite the shared-connection one, and any other engine fails with DataAccessException.
 */
package pl.draberix.hetman.data.connection;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.DatabaseEngine;
import pl.draberix.hetman.exceptions.DataAccessException;

/**
 * Chooses the connection manager for the engine named by the database.engine setting.
 */
public class ConnectionManagerStrategy {

	private ConnectionManagerStrategy() {
	}

	/**
	 * Each call builds a new manager instance; nothing is cached here.
	 */
	public static ConnectionManager getConnectionManager() {
		String engineName = Root.getInstance().getLogic().getConfiguration().getDatabaseEngine();
		switch (DatabaseEngine.getDatabaseEngine(engineName)) {
		case POSTGRES:
			return new JdbcConnectionManager();
		case SQLITE:
			return new SQLiteConnectionManager();
		default:
			throw new DataAccessException("Unsupported database engine: " + engineName);
		}
	}
}
