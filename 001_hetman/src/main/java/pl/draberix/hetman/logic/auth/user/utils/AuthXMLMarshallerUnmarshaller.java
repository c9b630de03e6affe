/*
 * Lazily created singleton that writes and reads single UserInfo records as XML, delegating to one
 * MarshallerUnmarshaller built for this package context and the userinfo.xsd schema.
 */
package pl.draberix.hetman.logic.auth.user.utils;

import java.io.Reader;
import java.io.Writer;

import pl.draberix.hetman.logic.MarshallerUnmarshaller;
import pl.draberix.hetman.logic.auth.user.ie.UserInfo;

public class AuthXMLMarshallerUnmarshaller {
	/**
	 * This context package matches the package of the UserInfo class cast in unmarshal.
	 */
	public static final String CONTEXT = "pl.draberix.hetman.logic.auth.user.ie";
	public static final String SCHEMA = "userinfo.xsd";

	/**
	 * Volatile is what makes the double-checked locking in getInstance publish a fully built
	 * instance to other threads.
	 */
	private static volatile AuthXMLMarshallerUnmarshaller instance = null;

	private MarshallerUnmarshaller marshallerUnmarshaller = new MarshallerUnmarshaller(
			CONTEXT, SCHEMA);

	public static AuthXMLMarshallerUnmarshaller getInstance() {
		if (instance == null) {
			synchronized (AuthXMLMarshallerUnmarshaller.class) {
				if (instance == null) {
					instance = new AuthXMLMarshallerUnmarshaller();

				}
			}
		}
		return instance;
	}

	private AuthXMLMarshallerUnmarshaller() {

	}

	public void marshal(UserInfo info, Writer writer) {
		marshallerUnmarshaller.marshal(info, writer);
	}

	public UserInfo unmarshal(Reader reader) {
		// Any unmarshalled root other than UserInfo fails this cast with ClassCastException.
		return (UserInfo) marshallerUnmarshaller.unmarshal(reader);
	}

}
