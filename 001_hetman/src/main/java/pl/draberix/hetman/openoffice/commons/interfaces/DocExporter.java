/*
 * Contract for writing Tu entries one at a time through put into a target named by file name and
 * document id, using a supplied component and Connection. open, put and close report success as
 * booleans, and open may throw UnsupportedFormatException.
 */
package pl.draberix.hetman.openoffice.commons.interfaces;

import pl.draberix.hetman.exceptions.UnsupportedFormatException;
import pl.draberix.hetman.openoffice.commons.connectionmanager.Connection;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public interface DocExporter {
	
	public void setDocumentId(Long id);

	public void setFileName(String fileName);

	public boolean open() throws UnsupportedFormatException;

	public boolean put(Tu tu);

	public boolean close();

	public void setComponent(Object component);

	public void setConnection(Connection connection);
	
	public String getFileName();
}
