package pl.draberix.translators.tmx.ws;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

import pl.draberix.slopex.ontologies.tmx14j21.Tmx;

/**
 * Web service interface of a long-term translator: a task is created from a TMX, and its update is
 * fetched by the task id until there is one, then acknowledged.
 */
@WebService(name = "LongTermTranslatorPortType", targetNamespace = "http://www.draberix.pl/translators/tmx")
public interface LongTermTranslatorPortType {

	/**
	 * The WebResult and WebParam names are the element names on the wire. Renaming one breaks
	 * existing clients.
	 */
	@WebResult(name = "taskId")
	long createTranslationTask(@WebParam(name = "tmx") Tmx tmx) throws ExternalFault;

	@WebResult(name = "hasUpdate")
	boolean hasTranslationTaskUpdate(@WebParam(name = "taskId") long taskId) throws ExternalFault;

	/**
	 * Returns null while the task has no update.
	 */
	@WebResult(name = "tmx")
	Tmx getTranslationTaskUpdate(@WebParam(name = "taskId") long taskId) throws ExternalFault;

	/**
	 * An update that was fetched but not acknowledged is offered again after the acknowledge
	 * timeout (see TaskAcknowledgeTimeoutThread).
	 */
	void acknowledgeTranslationTaskUpdate(@WebParam(name = "taskId") long taskId) throws ExternalFault;
}
