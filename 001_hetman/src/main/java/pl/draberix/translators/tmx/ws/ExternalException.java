package pl.draberix.translators.tmx.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Fault bean of ExternalFault: what a web service client is told when an operation fails. The type
 * names the error, e.g. "UserNotFoundException"; the message may be empty.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExternalException", propOrder = { "message", "type" })
public class ExternalException {

	// The field names and propOrder set the element names and their order on the wire: message,
	// then type.
	protected String message;
	protected String type;

	/**
	 * For JAXB.
	 */
	public ExternalException() {
	}

	// Util passes "" rather than null when the exception had no message.
	public ExternalException(final String message, final String type) {
		this.message = message;
		this.type = type;
	}

	public String getMessage() {
		return this.message;
	}

	public String getType() {
		return this.type;
	}
}
