package pl.draberix.slopex.ontologies.tmx14;

import java.util.List;

/**
 * The content and attributes of a translation unit.
 * List getters are raw and live, as in JAXB 1.0.
 */
public interface TuType {

	/**
	 * Through TuImpl these accessors are inherited from the tmx14j21 Tu, so the lists and values
	 * live in that object.
	 */
	List getNoteOrProp();

	List getTuv();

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

	String getLastusagedate();

	void setLastusagedate(String value);

	String getOEncoding();

	void setOEncoding(String value);

	String getOTmf();

	void setOTmf(String value);

	String getSegtype();

	void setSegtype(String value);

	String getSrclang();

	void setSrclang(String value);

	String getTuid();

	void setTuid(String value);

	/**
	 * The count is returned as a String, so any numeric use needs parsing by the caller.
	 */
	String getUsagecount();

	void setUsagecount(String value);

}
