package pl.draberix.translators.tmx.ws;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * Simplified short-term translator web service: translateSentence takes and gives plain strings.
 */
@WebService(name = "SimpleSTTPortType", targetNamespace = "http://www.draberix.pl/translators/tmx")
public interface SimpleSTTPortType {

	/**
	 * Even these simple getters declare ExternalFault, like every operation here.
	 */
	@WebResult(name = "name")
	String getName() throws ExternalFault;

	@WebResult(name = "version")
	String getVersion() throws ExternalFault;

	/**
	 * add, query and remove take and return empty beans. Only the operation and element names
	 * carry meaning.
	 */
	@WebResult(name = "simpleAddResponse")
	SimpleAddResponse add(@WebParam(name = "simpleAdd") SimpleAdd arg) throws ExternalFault;

	@WebResult(name = "simpleQueryResponse")
	SimpleQueryResponse query(@WebParam(name = "simpleQuery") SimpleQuery arg) throws ExternalFault;

	/**
	 * Returns VoidType rather than void, so the answer still has a voidType element.
	 */
	@WebResult(name = "voidType")
	VoidType remove(@WebParam(name = "simpleRemove") SimpleRemove arg) throws ExternalFault;

	/**
	 * One translation for each sentence of text, in order.
	 */
	@WebResult(name = "translation")
	List<String> translateSentence(@WebParam(name = "sourceLanguage") String sourceLanguage,
			@WebParam(name = "targetLanguage") String targetLanguage, @WebParam(name = "text") List<String> text)
			throws ExternalFault;
}
