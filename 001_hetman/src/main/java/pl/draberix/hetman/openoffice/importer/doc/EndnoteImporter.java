/*
 * Walks a text document's endnotes by index and turns each non-empty endnote's text into
 * translation units anchored by its position. The constructor steps to the first endnote, so
 * hasElement tells whether any exist. Every failed step clears element and hasElement, after which
 * importCurrentElement returns an empty list.
 */
package pl.draberix.hetman.openoffice.importer.doc;

import com.sun.star.container.XIndexAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.text.XEndnotesSupplier;
import com.sun.star.text.XText;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.draberix.hetman.openoffice.commons.types.ElementType;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.creators.TuCreator;
import pl.draberix.hetman.openoffice.importer.AbstractElementImporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class EndnoteImporter extends AbstractElementImporter {
	private XEndnotesSupplier xEndnotesSupplier = null;
	private XIndexAccess xIndexedEndnote = null;
	private String anchorPrefix;
	private TuCreator tuCreator;

	
	public EndnoteImporter(XComponent component, String srcLang, String attachPrefix, TuCreator TuCreator) {
    	super(component,srcLang);
    	anchorPrefix = attachPrefix;
		xEndnotesSupplier = (XEndnotesSupplier) UnoRuntime.queryInterface(XEndnotesSupplier.class, component);
		if(xEndnotesSupplier!=null)
			xIndexedEndnote = xEndnotesSupplier.getEndnotes();
		hasElement = goToNext();
        tuCreator = TuCreator;
    }

	@Override
	public boolean goToNext() {
		// elementNumber starts at -1 and is raised before each read, so with 3 endnotes indices 0,
		// 1 and 2 are read, and at 2 the test 2 < 2 ends the walk.
		if(xIndexedEndnote != null && elementNumber < (xIndexedEndnote.getCount()-1)){
			try {
				elementNumber++;
				element = xIndexedEndnote.getByIndex(elementNumber);
				return true;
			} catch (WrappedTargetException e) {
				element = null;
				hasElement=false;
				return false;
			} catch (com.sun.star.lang.IndexOutOfBoundsException e) {
				element = null;
				hasElement=false;
				return false;
			}
		} else{
			element = null;
			hasElement=false;
			return false;			
		}
	}
	
	public List<Tu> importCurrentElement(){
		XText text;
		if(hasElement){
			text = (XText) UnoRuntime.queryInterface(XText.class, element);
			if(text!=null){
				// Empty endnotes produce no units but keep their index, so anchors match positions
				// in the endnote collection.
				if(text.getText().getString().length()>0){
		        	List<String> path = new ArrayList<String>();
		        	path.add(String.valueOf(elementNumber));
		            TuSourceAnchor anchor = new TuSourceAnchor(ElementType.ENDNOTE, path);
					// Units use the source language directly, with no per-note language.
					return tuCreator.createTuList(sourceLang, 
							text.getText().getString(),
							anchorPrefix,
							anchor);
				}			
			}
		}
		
		return Collections.emptyList();
	}
}
