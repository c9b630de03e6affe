package pl.draberix.hetman.logic.auth.user.ie;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class representing UserInfoList in extension structure
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "userInfo" })
@XmlRootElement(name = "UserInfoList")
public class UserInfoList {

	// Each UserInfo child element becomes one list entry; the field stays null until XML fills it
	// or the getter is called.
	@XmlElement(name = "UserInfo")
	protected List<UserInfo> userInfo;

	/**
	 * Gets the value of the userInfo property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the userInfo property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getUserInfo().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link UserInfo }
	 * 
	 * 
	 */
	public List<UserInfo> getUserInfo() {
		// Lazily created so callers always get a list they can add to, never null.
		if (userInfo == null) {
			userInfo = new ArrayList<UserInfo>();
		}
		return this.userInfo;
	}

}
