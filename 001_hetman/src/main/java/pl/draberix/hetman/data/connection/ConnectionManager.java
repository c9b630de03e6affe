package pl.draberix.hetman.data.connection;

import java.sql.Connection;

/**
 * Source of database connections for data.Util; every openConnection is matched by one
 * closeConnection.
 */
public interface ConnectionManager {

	/**
	 * @return Connection ready for use (autocommit on).
	 */
	Connection openConnection();

	/**
	 * Gives back a connection taken by openConnection.
	 * 
	 * @param connection Connection to give back.
	 */
	void closeConnection(Connection connection);
}
