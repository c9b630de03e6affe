/*
 * Extends DocImporter with setters for an id, a raw component object and a Connection.
 */
package pl.draberix.hetman.openoffice.commons.interfaces;

import pl.draberix.hetman.openoffice.commons.connectionmanager.Connection;

public interface OoImporter extends DocImporter {
	
	public void setId(Long id);

	public void setComponent(Object component);

	public void setConnection(Connection connection);
}
