package pl.draberix.slopex.ontologies.tmx14;

import java.util.List;

/**
 * The content and attributes of a translation unit variant.
 * List getters are raw and live, as in JAXB 1.0.
 */
public interface TuvType {

	/**
	 * Through TuvImpl this is a plain list, not tied to any tmx14j21 object.
	 */
	List getNoteOrProp();

	SegType getSeg();

	void setSeg(SegType value);

	String getChangedate();

	void setChangedate(String value);

	String getChangeid();

	void setChangeid(String value);

	String getCreationdate();

	void setCreationdate(String value);

	String getCreationid();

	void setCreationid(String value);

	String getCreationtool();

	void setCreationtool(String value);

	String getCreationtoolversion();

	void setCreationtoolversion(String value);

	String getDatatype();

	void setDatatype(String value);

	/**
	 * getLang and getObsoleteLang are independent, so setting one leaves the other as it was.
	 */
	String getLang();

	void setLang(String value);

	String getLastusagedate();

	void setLastusagedate(String value);

	String getObsoleteLang();

	void setObsoleteLang(String value);

	String getOEncoding();

	void setOEncoding(String value);

	String getOTmf();

	void setOTmf(String value);

	String getUsagecount();

	void setUsagecount(String value);

}
