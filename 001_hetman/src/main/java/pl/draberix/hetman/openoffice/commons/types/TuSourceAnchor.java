/*
 * Parses and rebuilds anchor strings that locate an element, possibly inside embedded objects.
 * Slash-separated "type:name" prefixes give the embedding path, and the last segment gives the
 * element type followed by colon-separated parts. For example "object:Obj1/paragraph:3:5" gives
 * one prefix (OBJECT, Obj1), type PARAGRAPH and parts 3 and 5, and toString rebuilds the same
 * text. Callers can walk inward with getEmbeddedPrefix and removeEmbeddedPrefix, which both work
 * on the first, outermost prefix.
 */
package pl.draberix.hetman.openoffice.commons.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TuSourceAnchor {

	private List<EmbeddedPrefix> prefixList = new ArrayList<EmbeddedPrefix>();
	private ElementType tuElementType;
	private List <String> tuElementAnchorParts;
	/**
	 * Holds the number of slash-separated segments: 0 without a slash, and 1 when splitting leaves
	 * fewer than two, as for "paragraph:1/", whose trailing empty segment split drops.
	 * removeEmbeddedPrefix does not change it.
	 */
	private int embeddedCurrentDepp;
	
	public TuSourceAnchor(String anchor) {
		
		try {
			String[] anchorSplit = anchor.split("/");
			if (anchor.contains("/")){
				if (anchorSplit.length < 2){
					embeddedCurrentDepp = 1;
				} else {
					embeddedCurrentDepp = anchorSplit.length;
				} 
			} 
			
			String currentElement = anchorSplit[anchorSplit.length - 1];
			for (int i = 0; i < anchorSplit.length - 1; i++) {
				prefixList.add(new EmbeddedPrefix(anchorSplit[i]));
				
			}
			anchorSplit = currentElement.split(":");
			// A last segment without a colon leaves tuElementType null.
			if (anchorSplit.length > 1){
				this.tuElementType = ElementType.getElementType(anchorSplit[0]);
			}
			tuElementAnchorParts = new LinkedList<String>();
			for (int i = 1; i < anchorSplit.length; i++) {
				tuElementAnchorParts.add(anchorSplit[i]);
			}
		} catch (StringIndexOutOfBoundsException e) {
			// Only a bad prefix's substring error is caught here, and the anchor is then left
			// partly built; an unknown type name still throws.
			System.out.println(anchor + e.getMessage());
		}
		
	}
	
	public TuSourceAnchor(ElementType type, List<String> parts) {
		this.tuElementAnchorParts = new LinkedList<String>();
		init(type, parts);
	}
	
	public TuSourceAnchor(ElementType type) {
		init(type, null);
	}
	
	/**
	 * Without parts the list becomes Collections.emptyList(), which is why the one-argument
	 * constructor creates no LinkedList.
	 */
	private void init(ElementType type, List<String> parts) {
		this.tuElementType = type;
		if(parts != null) {
			this.tuElementAnchorParts.addAll(parts);
		} else {
			tuElementAnchorParts = Collections.emptyList();
		}
	}

	public String toString() {
		String tmp = "";
		for(int i = 0; i < prefixList.size(); i++) {
			tmp += prefixList.get(i).toString();
		}
		String tmp2 = "";
		for(int i = 0; i < tuElementAnchorParts.size(); i++) {
			tmp2 += ":" + tuElementAnchorParts.get(i);
		}
		return tmp + tuElementType.getName() + tmp2;
	}
	
	public ElementType getTuElementType() {
		return tuElementType;
	}
	
	public static ElementType getTuElementType(String tuSourceAnchor){
		// Reads only the first token, so with prefixes it returns the first prefix's type:
		// "object:Obj1/paragraph:3" gives OBJECT.
		String[] tokens = tuSourceAnchor.split(":");
		return ElementType.getElementType(tokens[0]);
	}
	
	public static TuSourceAnchor getTuSourceAnchor(String tuSourceAnchor){
		return new TuSourceAnchor(tuSourceAnchor);
	}
	
	public void setTuElementType(ElementType newElementType){
		tuElementType = newElementType;
	}
	
	public String getTuElementAnchorPart(int index){
		return tuElementAnchorParts.size() > index ? tuElementAnchorParts.get(index) : null;
	}
	
	public static String getTuElementAnchorPart(String tuSourceAnchor, int index){
		String[] tokens = tuSourceAnchor.split(":");
		// Token 0 is the type, hence index + 1: in "paragraph:3:5", index 0 gives "3" and index 2
		// gives null.
		return tokens.length > index + 1 ? tokens[index + 1] : null;
	}
	
	public void setPrefix(List<EmbeddedPrefix> prefixList) {
		// Keeps the given list itself, so later changes to that list show in this anchor.
		this.prefixList = prefixList;
	}
	
	public void removeEmbeddedPrefix() {
		if(!prefixList.isEmpty()) {
			prefixList.remove(0);
		}
	}
	
	public EmbeddedPrefix getEmbeddedPrefix() {
		return prefixList.isEmpty() ? null : prefixList.get(0);
	}
	
	public boolean isEmbeddedObject() {
		return (!prefixList.isEmpty());
	}
	
	public boolean equals(Object o) {
		// Two anchors are equal when their rebuilt strings are equal.
		return o.toString().equals(this.toString());
	}

	public int getEmbeddedCurrentDepp() {
		return embeddedCurrentDepp;
	}
}
