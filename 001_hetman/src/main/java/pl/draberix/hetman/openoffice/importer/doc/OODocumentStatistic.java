/*
 * Holds a DocumentStatistics map for a text document, filled with its CharacterCount property;
 * OODocImporter adds embedded objects' statistics to the same object.
 */
package pl.draberix.hetman.openoffice.importer.doc;

import com.sun.star.text.XTextDocument;

import pl.draberix.hetman.openoffice.commons.types.DocumentStatistics;
import pl.draberix.hetman.openoffice.commons.utils.OOUtil;

public class OODocumentStatistic {

	private DocumentStatistics documentStatistics = new DocumentStatistics();

	public OODocumentStatistic(XTextDocument xdocument) {
		if (xdocument != null) {
			int charCount = (Integer) OOUtil.getPropertyValue(xdocument,
					"CharacterCount");
			documentStatistics.put("CharacterCount", charCount);
		}
	}

	public int getCharacterCount() {
		return documentStatistics.get("CharacterCount");
	}

	/**
	 * This class puts only CharacterCount; ParagraphCount and WordCount depend on what else is
	 * added to the map.
	 */
	public int getParagraphCount() {
		return documentStatistics.get("ParagraphCount");
	}

	public int getWordCount() {
		return documentStatistics.get("WordCount");
	}

	public DocumentStatistics getOODocumentStatistics() {
		return documentStatistics;
	}
}
