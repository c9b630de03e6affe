/*
 * Turns a document's Title, Subject and Description properties into translation units. The
 * properties object is fetched once in the constructor and serves as the single element. goToNext
 * always returns false, so getText imports it exactly once. Each property becomes its own list of
 * units, tagged with an anchor built from the property name.
 */
package pl.draberix.hetman.openoffice.importer;

import com.sun.star.document.XDocumentProperties;
import com.sun.star.document.XDocumentPropertiesSupplier;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.draberix.hetman.openoffice.commons.types.ElementType;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.LanguageUtil;
import pl.draberix.hetman.openoffice.commons.utils.creators.TuCreator;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class DocumentInfoImporter extends AbstractElementImporter {
    	
    /**
     * Order here sets the order of units in the result; importInfo treats any name other than
     * Title or Subject as the description.
     */
    private static final String INFO_NAMES[] = {
    										"Title",
											"Subject",
											"Description",
										  };
	private XDocumentPropertiesSupplier infoSupp;
	private XDocumentProperties docInfo;
	private TuCreator tuCreator;
	private String anchorPrefix;
    
    public DocumentInfoImporter(XComponent component, String srcLang, String attachPrefix, TuCreator TuCreator) {
    	super(component,srcLang);
    	anchorPrefix = attachPrefix;
    	infoSupp = (XDocumentPropertiesSupplier) UnoRuntime.queryInterface(XDocumentPropertiesSupplier.class, component);
    	// The properties stay null when the component offers no properties supplier, and then
    	// importCurrentElement returns an empty list.
    	if(infoSupp!=null)
    		element=docInfo=infoSupp.getDocumentProperties();
        tuCreator = TuCreator;
    }

    @Override
    public boolean goToNext(){
    	return false;
    }
    
    public List<Tu> importCurrentElement() {
    	if (docInfo==null)
    		return Collections.emptyList();
    	
    	List<Tu> result = new LinkedList<Tu>();
    	for (int i = 0; i < INFO_NAMES.length;i++){
        	result.addAll(importInfo(INFO_NAMES[i]));
    	}
    	
    	return result;
    }

	private List<Tu> importInfo(String infoName) {
		String lang = LanguageUtil.chooseLanguage(sourceLang, "null");
		Object value = infoName.equals("Title") ? docInfo.getTitle() : infoName.equals("Subject") ? docInfo.getSubject() : docInfo.getDescription();
		// A missing value becomes an empty string before units are created.
		String text = (value==null)?"":(String)value;
		
		return tuCreator.createTuList(lang,
										text,
										anchorPrefix,
										new TuSourceAnchor(ElementType.getElementType(infoName)));
	}
	
	@Override
	public String getElementName(){
		return "";
	}
    
}
