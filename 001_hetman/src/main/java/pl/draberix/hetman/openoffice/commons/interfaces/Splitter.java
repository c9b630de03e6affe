/*
 * Contract that splits plain text into a list of strings for a given group id.
 */
package pl.draberix.hetman.openoffice.commons.interfaces;

import java.util.List;

public interface Splitter {

	public List<String> split(String plaintext,String groupId);
}
