/*
 * Orders notes by their text, then by language when texts are equal, for sorting lists.
 */
package pl.draberix.hetman.logic;

import java.util.Comparator;

/**
 * Note comparator for list sorting
 */
class NoteComparator implements Comparator<Note> {
	public int compare(Note n1, Note n2) {
		int comparison = n1.getText().compareTo(n2.getText());
		if (comparison == 0) {
			comparison = n1.getLanguage().compareTo(n2.getLanguage());
		}
		return comparison;
	}
}
