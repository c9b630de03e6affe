package pl.draberix.translators.tmx.ws;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

import pl.draberix.simple.Update;

/**
 * Simplified long-term translation web service: plain strings and numeric ids instead of TMX.
 */
@WebService(name = "Simple", targetNamespace = "http://www.draberix.pl/translators/tmx")
public interface Simple {

	/**
	 * Returns the id of the created task.
	 */
	@WebResult(name = "taskId")
	int createTask(@WebParam(name = "text") List<String> stringsToTranslate,
			@WebParam(name = "sourceLanguageId") int sourceLanguageId,
			@WebParam(name = "targetLanguageId") int targetLanguageId, @WebParam(name = "domainId") int domainId,
			@WebParam(name = "version") int version, @WebParam(name = "orderingPartyId") int orderingPartyId,
			@WebParam(name = "onTaskStatusChangeCallbackId") String onTaskStatusChangeCallbackId);

	void getTaskStatus(@WebParam(name = "taskId") int taskId);

	/**
	 * Ids here are int, unlike the long task ids of LongTermTranslatorPortType.
	 */
	@WebResult(name = "taskId")
	int promptUpdate(@WebParam(name = "taskId") int taskId);

	@WebResult(name = "update")
	Update getUpdate(@WebParam(name = "taskId") int taskId);

	/**
	 * An update that was fetched but not acknowledged in time is returned again by the next prompt
	 * or fetch (see TaskAcknowledgeTimeoutThread).
	 */
	void acknowledgeUpdate(@WebParam(name = "taskId") int taskId);
}
