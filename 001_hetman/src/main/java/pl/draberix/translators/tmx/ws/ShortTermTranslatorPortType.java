package pl.draberix.translators.tmx.ws;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

import pl.draberix.slopex.ontologies.tmx14j21.Tmx;

/**
 * Web service interface of a short-term translator: the translation is the answer of the call.
 */
@WebService(name = "ShortTermTranslatorPortType", targetNamespace = "http://www.draberix.pl/translators/tmx")
public interface ShortTermTranslatorPortType {

	/**
	 * Synchronous: unlike the long-term service, there is no task id, polling or acknowledgement.
	 */
	@WebResult(name = "tmx")
	Tmx translate(@WebParam(name = "tmx") Tmx tmx) throws ExternalFault;
}
