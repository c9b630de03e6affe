/*
 * Stores translated messages by id and language and loads them from a TMX document, validated
 * against the xml and TMX schemas. Each stored pair also records its language, so getLanguageList
 * reflects every language seen. Lookups never fail: a missing message falls back to the id itself
 * and is logged as a warning. Loading stops at the first missing attribute or duplicate pair, and
 * messages loaded before that point stay in place.
 */
package pl.draberix.synat.aligner.view;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import pl.draberix.hetman.exceptions.BindingException;
import pl.draberix.hetman.exceptions.DuplicateMessageException;
import pl.draberix.hetman.exceptions.LoadMessagesException;
import pl.draberix.hetman.util.Util;
import pl.draberix.slopex.ontologies.tmx14j21.Body;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;

public class MessageRegistry {

    private Map<String, String> messageMap = new HashMap<String, String>();
    private Set<String> languageSet = new HashSet<String>();
    private static final String TMX_CONTEXT = "pl.draberix.slopex.ontologies.tmx14j21";
    private static final String[] TMX_SCHEMA_NAME_ARRAY = new String[]{"schema/xml.xsd", "schema/tmx14.xsd"};

    public List<String> getLanguageList() {
        List<String> languageList = new ArrayList<String>(languageSet);
        Collections.sort(languageList);
        return languageList;
    }

    public String getMessage(String id, String language) {
        String key = getKey(id, language);
        String message = messageMap.get(key);
        if (message == null) {
            message = id;
            Logger.getLogger("pl.draberix.hetman.i18n").warning("Message not found id: " + id + ", language: " + language);
        }
        return message;
    }

    /**
     * The map is updated before the duplicate check, so when DuplicateMessageException is thrown
     * the new text has already replaced the old one and the language is not added.
     */
    public void putMessage(String id, String language, String message) {
        String key = getKey(id, language);
        String oldMessage = messageMap.put(key, message);
        if (oldMessage != null) {
            throw new DuplicateMessageException(id, language, message, oldMessage);
        }
        languageSet.add(language);
    }

    /**
     * Joins id and language with a dot: id "menu.save" and language "en" give "menu.save.en".
     */
    private String getKey(String id, String language) {
        return id + '.' + language;
    }
    
    public void loadMessagesFromTmx(Reader reader) {
        try {
            MarshallerUnmarshaller marshaller = new MarshallerUnmarshaller(TMX_CONTEXT, TMX_SCHEMA_NAME_ARRAY);
        	Tmx tmx = (Tmx)marshaller.unmarshal(reader);
        	Body body = tmx.getBody();
        	// Unit and variant counters start at 1 and only feed error messages; the variant count
        	// restarts for each unit.
        	int unitNr = 1;
        	for(Object tuObject: body.getTu()) {
        		Tu tu = (Tu)tuObject;
        		if(tu.getTuid() == null)
		            throw new LoadMessagesException("Missing tuid attribute in unit " + unitNr);
        		String id = tu.getTuid();
        		int variantNr = 1;
	        	for(Object tuvObject: tu.getTuv()) {
	        		Tuv tuv = (Tuv)tuvObject;
	        		if(tuv.getLang() == null) 
	        			throw new LoadMessagesException("Missing lang attribute in variant " + variantNr);
	        		if(tuv.getSeg() == null) 
	        			throw new LoadMessagesException("Missing seg attribute in variant " + variantNr);
	        		String language = tuv.getLang();
	                // Segment content is cast to strings and joined by Util.merge into one message
	                // text.
	                List<String> content = Util.castList(tuv.getSeg().getContent());
	                String message = Util.merge(content);
	                putMessage(id, language, message);
	                variantNr++;
	        	}
	        	unitNr++;
        	}    
        } catch (BindingException ex) {
            throw new LoadMessagesException("Error unmarshalling messages", ex);
        }
    }
}
