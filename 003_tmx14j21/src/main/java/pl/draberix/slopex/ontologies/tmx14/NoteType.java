package pl.draberix.slopex.ontologies.tmx14;

import java.util.List;

/**
 * The content and attributes of a note.
 * List getters are raw and live, as in JAXB 1.0.
 */
public interface NoteType {

	List getContent();

	String getLang();

	void setLang(String value);

	/**
	 * This is the unqualified lang. getLang is the xml:lang form in the tmx14j21 Note.
	 */
	String getObsoleteLang();

	void setObsoleteLang(String value);

	String getOEncoding();

	void setOEncoding(String value);

}
