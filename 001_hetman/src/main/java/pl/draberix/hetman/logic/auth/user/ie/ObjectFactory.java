package pl.draberix.hetman.logic.auth.user.ie;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in the pl.draberix.hetman.logic.auth.user.ie package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: pl.draberix.hetman.logic.auth.user.ie
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link UserInfoList }
     * 
     */
    public UserInfoList createUserInfoList() {
        // Used by JAXB when building a list from XML.
        return new UserInfoList();
    }

    /**
     * Create an instance of {@link UserInfo }
     * 
     */
    public UserInfo createUserInfo() {
        // Used by JAXB when building a single record from XML.
        return new UserInfo();
    }

}
