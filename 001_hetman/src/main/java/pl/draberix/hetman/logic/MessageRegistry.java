package pl.draberix.hetman.logic;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.BindingException;
import pl.draberix.hetman.exceptions.DuplicateMessageException;
import pl.draberix.hetman.exceptions.LoadMessagesException;
import pl.draberix.hetman.util.Util;
import pl.draberix.slopex.ontologies.tmx14j21.Body;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;

/**
 * Registers messages stored in a TMX resource and manages operations on them.
 */
public class MessageRegistry {
	
	/**
	 * Keys are "proceduralId.language". An id that itself contains a dot can therefore collide
	 * with another pair, e.g. ("a.b","c") and ("a","b.c") both give "a.b.c".
	 */
	private Map<String, String> messageMap = new HashMap<String, String>();
	private Set<String> languageSet = new HashSet<String>();
	
	/**
	 * Returns a list of languages stored in the message registry.
	 */
	public List<String> getLanguageList() {
		// Returns a sorted copy, so callers cannot change the registry's language set through it.
		List<String> languageList = new ArrayList<String>(languageSet);
		Collections.sort(languageList);
		return languageList;
	}
	
	/**
	 * Returns a message of a given procedural ID and in a given language.
	 * If there is no such message in the registry then
	 * <code>proceduralId</code> is returned as message.
	 * 
	 * @param proceduralId procedural ID of the given message
	 * @param language language of the message to be returned
	 */
	public String getMessage(String proceduralId, String language) {
		String key = getKey(proceduralId, language);
		String message = messageMap.get(key);
		// A missing message falls back to the procedural ID and logs a warning rather than
		// failing.
		if (message == null) {
			message = proceduralId;
			Logger logger = Logger.getLogger("pl.draberix.hetman.i18n");
			logger.warning("Message not found id: " + proceduralId + ", "
				+ "language: " + language);
		}
		
		return message;
	}
	
	/**
	 * Puts a message with a given procedural ID and in a given language
	 * into the registry.
	 * 
	 * @param proceduralId procedural ID of the message
	 * @param language language in which the message is written
	 * @param message the message
	 */
	public void putMessage(String proceduralId, String language, String message) {
		String key = getKey(proceduralId, language);
		// The new message is stored before the duplicate check, so after the exception the map
		// holds the new text, not the earlier one.
		String previousMessage = messageMap.put(key, message);
		if (previousMessage != null) {
			throw new DuplicateMessageException(proceduralId, language, message,
				previousMessage);
		}
		// A language is recorded only after a successful put, so a duplicate does not add it.
		languageSet.add(language);
	}
	
	private String getKey(String proceduralId, String language) {
		String key = proceduralId + '.' + language;
		return key;
	}
	
	/**
	 * Loads data from the TMX resource <code>tmxStream</code> into
	 * the message registry.
	 * 
	 * @param tmxStream the TMX stream to be loaded into the registry
	 */
	public void loadMessagesFromTmx(Reader tmxStream) {
		// Only binding errors are wrapped here. A LoadMessagesException thrown inside the loop
		// stops the load, but messages already put stay in the registry.
		try {
			MarshallerUnmarshaller unmarshaller =
				Root.getInstance().getLogic().getTmx().
				getTmxValidatingMarshallerUnmarshaller();
			Tmx tmx = (Tmx)unmarshaller.unmarshal(tmxStream);
			Body tmxBody = tmx.getBody();
			
			// The unit and variant counters are 1-based and exist only for error messages. The
			// variant counter restarts for every unit.
			int i = 1;
			for (Tu unit : tmxBody.getTu()) {
				if (unit.getTuid() == null) {
					throw new LoadMessagesException(
						"Missing tuid attribute in unit " + i);
				}
				
				String proceduralId = unit.getTuid();
				
				int j = 1;
				for (Tuv variant : unit.getTuv()) {
					if (variant.getLang() == null) {
						throw new LoadMessagesException(
							"Missing lang attribute in variant " + j);
					}
					if (variant.getSeg() == null) {
						throw new LoadMessagesException(
							"Missing seg attribute in variant " + j);
					}
					String message = Util.merge(Util.castList(
						variant.getSeg().getContent()));
					putMessage(proceduralId, variant.getLang(), message);
					j++;
				}
				i++;
			}
		} catch (BindingException e) {
			throw new LoadMessagesException("Error unmarshalling messages", e);
		}
	}

}
