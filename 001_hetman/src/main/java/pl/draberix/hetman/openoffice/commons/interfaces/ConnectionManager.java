/*
 * Contract for a Runnable that hands out Connection objects and closes them singly by integer
 * index or all together.
 */
package pl.draberix.hetman.openoffice.commons.interfaces;

import pl.draberix.hetman.openoffice.commons.connectionmanager.Connection;

public interface ConnectionManager extends Runnable {

	public Connection createConnection();

	public void closeConnection(int index);
	public void closeAllOpenConnections();
}
