/*
 * Base for importers that walk a document's elements one at a time, holding the current element,
 * its index (-1 before the first step) and a flag for whether one exists; subclasses supply the
 * stepping and the conversion to units.
 */
package pl.draberix.hetman.openoffice.importer;

import com.sun.star.lang.XComponent;

import java.util.ArrayList;
import java.util.List;

import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class AbstractElementImporter implements ElementImporter {
	
	protected XComponent xComponent;
	protected String sourceLang;
	protected int elementNumber;
	protected Object element;
	protected String elementName;
	protected boolean hasElement;

	public AbstractElementImporter(XComponent component, String srcLanguage) {
		xComponent=component;
		sourceLang=srcLanguage;
		elementNumber=-1;
		elementName="";
	}
	

	public Object getElement() {
		return element;
	}
	
	public int getElementNumber(){
		return elementNumber;
	}
	
	/**
	 * Imports the element the constructor already positioned on first, then calls goToNext and
	 * appends each following element's units until it returns false.
	 */
	public List<Tu> getText() {
		List<Tu> result = new ArrayList<Tu>();
		if (element!=null){
			result = importCurrentElement();
		}
		while(goToNext()){
			result.addAll(importCurrentElement());
		}
		return result;
	}
	
	public boolean goToNext() {
		return false;
	}

	public List<Tu> importCurrentElement() {
		return null;
	}

	public String getElementName() {
		return null;
	}

	public boolean hasNext() {
		return hasElement;
	}
}
