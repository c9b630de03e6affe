package pl.draberix.hetman.openoffice.importer;

import java.util.List;

import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public interface ElementImporter {

	/**
	 * Returns all segments of the document; a text importer should keep fetching units until there
	 * are none left.
	 */
	List<Tu> getText(); //zwraca wszystkie segmenty dokumentu. Dla textimportera powinna wywolywac getTU dokad nie bedzie wiecej segmentow
	
	/**
	 * Returns the segments of the current element.
	 */
	List<Tu> importCurrentElement(); //zwraca segment wyskaujyc current element

	boolean goToNext();
	
	Object getElement();

	int getElementNumber();

	boolean hasNext();

	String getElementName();
	
}
