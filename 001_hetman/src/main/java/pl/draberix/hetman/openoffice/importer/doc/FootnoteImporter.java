/*
 * Walks a text document's footnotes in index order and turns each one with text into translation
 * units whose anchor holds the footnote's index. Construction moves to the first footnote and
 * records in hasElement whether there is one. Reaching the end or a UNO error clears both element
 * and hasElement, after which importCurrentElement returns an empty list.
 */
package pl.draberix.hetman.openoffice.importer.doc;

import com.sun.star.container.XIndexAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.text.XFootnotesSupplier;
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

public class FootnoteImporter extends AbstractElementImporter {

	private XFootnotesSupplier xFootnotesSupplier = null;
	private XIndexAccess xIndexedFootnote;
	private String anchorPrefix;
    private TuCreator tuCreator;

	public FootnoteImporter(XComponent component, String lang, String anchorPrefix, TuCreator tuCreator) {
    	super(component, lang);
    	this.anchorPrefix = anchorPrefix;
    	xFootnotesSupplier = (XFootnotesSupplier)
				UnoRuntime.queryInterface(XFootnotesSupplier.class, component);
    	if(xFootnotesSupplier!=null)
    		xIndexedFootnote = xFootnotesSupplier.getFootnotes();
    	hasElement = goToNext();
    	this.tuCreator = tuCreator;
	}
	
	public boolean goToNext(){
		// The guard compares against count minus one because the index is raised before reading:
		// with 2 footnotes, -1 reads 0, then 0 reads 1, and 1 < 1 ends the walk.
		if(xIndexedFootnote != null && elementNumber < (xIndexedFootnote.getCount()-1)){
			try {
				elementNumber++;
				element = xIndexedFootnote.getByIndex(elementNumber);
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
				// Footnotes with empty text give no units, yet their index still counts toward
				// later anchors.
				if(text.getText().getString().length()>0){
		        	List<String> path = new ArrayList<String>();
		        	path.add(String.valueOf(elementNumber));
		            TuSourceAnchor anchor = new TuSourceAnchor(ElementType.FOOTNOTE, path);
					// The language comes from the constructor argument, not from the footnote.
					return tuCreator.createTuList(sourceLang, text.getText().getString(), anchorPrefix, anchor);
				}
			}
		}
		return Collections.emptyList();
	}
}
