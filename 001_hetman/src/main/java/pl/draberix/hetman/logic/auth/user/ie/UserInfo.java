package pl.draberix.hetman.logic.auth.user.ie;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB representation for UserInfo records in XML files
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "nickname", "passwd", "role", "fn", "email",
		"blocked", "language", "languageinterface", "qualityLevel" })
@XmlRootElement(name = "UserInfo")
public class UserInfo {

	// The element names are upper case and the accessors carry the same upper-case names, so a
	// rename must change both the field binding and the getters and setters that callers use.
	@XmlElement(name = "NICKNAME", required = true)
	protected String nickname;
	@XmlElement(name = "PASSWD", required = true)
	protected String passwd;
	@XmlElement(name = "ROLE", required = true)
	protected String role;
	@XmlElement(name = "FN", required = true)
	protected String fn;
	@XmlElement(name = "EMAIL", required = true)
	protected String email;
	// BLOCKED is a primitive, so an absent element reads as false.
	@XmlElement(name = "BLOCKED")
	protected boolean blocked;
	@XmlElement(name = "LANGUAGE", required = true)
	protected String language;
	// The XML name has a hyphen, LANGUAGE-INTERFACE, while the field and its accessors drop it.
	@XmlElement(name = "LANGUAGE-INTERFACE", required = true)
	protected String languageinterface;
	// Quality level is kept as text here and is not checked against a known level when read.
	@XmlElement(name = "QUALITY-LEVEL", required = true)
	protected String qualityLevel;

	/**
	 * @return the nickname
	 */
	public String getNICKNAME() {
		return nickname;
	}

	/**
	 * 
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNICKNAME(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * 
	 * @return the user password
	 */
	public String getPASSWD() {
		return passwd;
	}

	/**
	 * 
	 * @param passwd
	 *            the passwd to set
	 */
	public void setPASSWD(String passwd) {
		this.passwd = passwd;
	}

	/**
	 * 
	 * @return the role code as text
	 */
	public String getROLE() {
		return role;
	}

	/**
	 * 
	 * @param role
	 *            the role to set, code as text
	 */
	public void setROLE(String role) {
		this.role = role;
	}

	/**
	 * 
	 * @return the full name of user
	 */
	public String getFN() {
		return fn;
	}

	/**
	 * 
	 * @param fn
	 *            the fn to set
	 */
	public void setFN(String fn) {
		this.fn = fn;
	}

	/**
	 * 
	 * @return the email address for user
	 */
	public String getEMAIL() {
		return email;
	}

	/**
	 *
	 * @param email
	 *            the email to set
	 */
	public void setEMAIL(String email) {
		this.email = email;
	}

	/**
	 * 
	 * @return blocked status
	 */
	public boolean isBLOCKED() {
		return blocked;
	}

	/**
	 * 
	 * @param blocked
	 *            the blocked to set
	 */
	public void setBLOCKED(boolean blocked) {
		this.blocked = blocked;
	}

	/**
	 * 
	 * @return the language code for user-info language in text
	 */
	public String getLANGUAGE() {
		return language;
	}

	/**
	 * 
	 * @param language
	 *            the language to set
	 */
	public void setLANGUAGE(String language) {
		this.language = language;
	}

	/**
	 * 
	 * @return the language code for user-interface language in text
	 */
	public String getLANGUAGEINTERFACE() {
		return languageinterface;
	}

	/**
	 * 
	 * @param languageinterface
	 *            the languageinterface to set
	 */
	public void setLANGUAGEINTERFACE(String languageinterface) {
		this.languageinterface = languageinterface;
	}

	/**
	 * 
	 * @return the quality-level for user in text
	 */
	public String getQUALITYLEVEL() {
		return qualityLevel;
	}

	/**
	 * 
	 * @param qualitylevel
	 *            the qualitylevel to set
	 */
	public void setQUALITYLEVEL(String qualitylevel) {
		this.qualityLevel = qualitylevel;
	}

}
