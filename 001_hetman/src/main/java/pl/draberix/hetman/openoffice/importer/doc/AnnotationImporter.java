/*
 * Enumerates a text document's fields and turns each annotation's content into translation units.
 * The constructor opens the enumeration and moves to the first field, so hasElement records
 * whether any field exists. goToNext then steps the enumeration and counts elementNumber up from
 * 0. Fields that are not annotations, and annotations with empty content, yield an empty list but
 * still use up an index.
 */
package pl.draberix.hetman.openoffice.importer.doc;

import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XEnumeration;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.text.XTextField;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.draberix.hetman.openoffice.commons.types.ElementType;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.LanguageUtil;
import pl.draberix.hetman.openoffice.commons.utils.OOUtil;
import pl.draberix.hetman.openoffice.commons.utils.creators.TuCreator;
import pl.draberix.hetman.openoffice.importer.AbstractElementImporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class AnnotationImporter extends AbstractElementImporter {
    	
	private XTextFieldsSupplier xFieldSupplier;
	private XEnumeration xEnum;
	private TuCreator tuCreator;
	private String anchorPrefix;
    
    public AnnotationImporter(XComponent component, String srcLang, String attachPrefix, TuCreator TuCreator) {
    	super(component,srcLang);
    	anchorPrefix = attachPrefix;
    	xFieldSupplier = (XTextFieldsSupplier) UnoRuntime.queryInterface(XTextFieldsSupplier.class, component);
    	if(xFieldSupplier!=null)
    		xEnum=xFieldSupplier.getTextFields().createEnumeration();
    	// Moves to the first field before the creator is assigned, which works because goToNext
    	// does not use it.
    	hasElement = goToNext();
        tuCreator = TuCreator;
    }

    @Override
    public boolean goToNext(){
    	try {
			if (xEnum!=null && xEnum.hasMoreElements()) {
				element = xEnum.nextElement();
				elementNumber++;
				return true;
			} else{
				element = null;
				return false;
			}
		} catch (NoSuchElementException e) {
			return false;
		} catch (WrappedTargetException e) {
			return false;
		}
    }
    
    
	public List<Tu> importCurrentElement() {
    	if(hasElement){   		
	    	List<Tu> result = new ArrayList<Tu>();
	    	
	    	XTextField field = (XTextField) UnoRuntime.queryInterface(XTextField.class, element);
	    	// The language is chosen from the source language and the field's own language.
	    	String lang = LanguageUtil.chooseLanguage(sourceLang, LanguageUtil.getLanguage(field));
	    	if (OOUtil.supportService(field, "com.sun.star.text.TextField.Annotation")){
				String text= OOUtil.getPropertyValue(field,"Content").toString();
		    	if(text!=null & !text.equals("")){
		        	List<String> path = new ArrayList<String>();
		        	// The anchor path is the field's index among all text fields, not among
		        	// annotations only, so the third field gives 2.
		        	path.add(String.valueOf(elementNumber));
		            TuSourceAnchor anchor = new TuSourceAnchor(ElementType.ANNOTATION, path);
		            result = tuCreator.createTuList(lang, text, anchorPrefix, anchor);
		    	}
	    	}
	
	    	return result;
    	}
    	return Collections.emptyList();
    }

	@Override
	public String getElementName(){
		return "";
	}
 
}
