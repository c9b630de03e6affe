package pl.draberix.translators.tmx.ws;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * Client of the long-term translator web service, built from the service's WSDL.
 */
@WebServiceClient(name = "LongTermTranslatorService", targetNamespace = "http://www.draberix.pl/translators/tmx")
public class LongTermTranslatorService extends Service {

	/**
	 * Service reads the WSDL at wsdlLocation while it is being built, and serviceName must name a
	 * service in that WSDL.
	 */
	public LongTermTranslatorService(final URL wsdlLocation, final QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	/**
	 * The port named LongTermTranslatorPort in the WSDL.
	 */
	@WebEndpoint(name = "LongTermTranslatorPort")
	public LongTermTranslatorPortType getLongTermTranslatorPort() {
		// The namespace and port name must match the WSDL, or getPort fails.
		return super.getPort(new QName("http://www.draberix.pl/translators/tmx", "LongTermTranslatorPort"),
				LongTermTranslatorPortType.class);
	}
}
