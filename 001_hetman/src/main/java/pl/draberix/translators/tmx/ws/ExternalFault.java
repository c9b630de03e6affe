package pl.draberix.translators.tmx.ws;

import javax.xml.ws.WebFault;

/**
 * The fault that every operation of the translator web services declares; its ExternalException
 * travels to the client as the SOAP fault detail.
 */
@WebFault(name = "ExternalException", targetNamespace = "http://www.draberix.pl/translators/tmx")
public class ExternalFault extends Exception {

	private static final long serialVersionUID = 1L;

	private final ExternalException faultInfo;

	/**
	 * JAX-WS maps this fault through this (message, fault bean) constructor and getFaultInfo, so
	 * keep both signatures.
	 */
	public ExternalFault(final String message, final ExternalException faultInfo) {
		super(message);
		this.faultInfo = faultInfo;
	}

	/**
	 * Read by the JAX-WS runtime to write the fault detail.
	 */
	public ExternalException getFaultInfo() {
		return this.faultInfo;
	}
}
