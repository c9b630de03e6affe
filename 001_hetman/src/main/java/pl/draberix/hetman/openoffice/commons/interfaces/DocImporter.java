/*
 * Contract for reading a source document as a sequence of Tu entries. The caller supplies a file
 * name, a source language and a TuCreator, opens the document, and pulls entries with getTU, which
 * may throw the unchecked OOConnectionRefusedException. DocumentStatistics and an image directory
 * are available, and open and close report success as booleans.
 */
package pl.draberix.hetman.openoffice.commons.interfaces;

import pl.draberix.hetman.openoffice.commons.exceptions.OOConnectionRefusedException;
import pl.draberix.hetman.openoffice.commons.types.DocumentStatistics;
import pl.draberix.hetman.openoffice.commons.utils.creators.TuCreator;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public interface DocImporter {

	public void setFileName(String fileName);
	
	public void setSrcLanguage(String srcLanguage);

	public String getSrcLanguage();
	
	public void setTuCreator(TuCreator tuCreator);

	public boolean open();

	public Tu getTU() throws OOConnectionRefusedException;

	public DocumentStatistics getDocumentStatistic();

	public boolean close();
	
	public String getImageDirectory();
}
