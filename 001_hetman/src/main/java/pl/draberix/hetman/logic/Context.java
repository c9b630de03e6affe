/*
 * Fixed set of subject-area contexts, each with a numeric id, a per-language abbreviation map and
 * a label string. Lookups go by id or by the abbreviation for one language, and both throw
 * ContextNotFoundException when nothing matches.
 */
package pl.draberix.hetman.logic;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import pl.draberix.hetman.exceptions.ContextNotFoundException;

public enum Context {
	/**
	 * Each map is an anonymous HashMap subclass filled in an instance initializer and keyed by
	 * language code. GENERAL maps every language to an empty string.
	 */
	GENERAL(1L, new HashMap<String,String>() {
			private static final long serialVersionUID = 1L;{put("en-US",""); put("de",""); put("pl",""); put("ru","");}},
			"L0497"),
	ADMINISTRATION(2L, new HashMap<String,String>() {
		private static final long serialVersionUID = 2L;{put("en-US","Admin"); put("de","Admin."); put("pl","Admin."); put("ru","Admin.");}},
		"L0498"), 
	ARCHITECTURE(3L, new HashMap<String,String>() {
		private static final long serialVersionUID = 3L;{put("en-US","Archit"); put("de","Archit."); put("pl","Archit."); put("ru","Archit.");}},
		"L0499"), 
	BUILDINGS(4L, new HashMap<String,String>() {
		private static final long serialVersionUID = 4L;{put("en-US","Constr"); put("de","Budow."); put("pl","Budow."); put("ru","Budow.");}},
		"L0500"), 
	COMMERCE(5L, new HashMap<String,String>() {
		private static final long serialVersionUID = 5L;{put("en-US","Comm"); put("de","Handl."); put("pl","Handl."); put("ru","Handl.");}},
		"L0501"),
	COMPUTERS(6L, new HashMap<String,String>() {
		private static final long serialVersionUID = 6L;{put("en-US","Comput"); put("de","Komput."); put("pl","Komput."); put("ru","Komput.");}},
		"L0502"),
	ECONOMY(7L, new HashMap<String,String>() {
		private static final long serialVersionUID = 7L;{put("en-US","Econ"); put("de","Ekon."); put("pl","Ekon."); put("ru","Ekon.");}},
		"L0503"), 
	LAW(8L, new HashMap<String,String>() {
		private static final long serialVersionUID = 8L;{put("en-US","Prawo"); put("de","Prawo"); put("pl","Prawo"); put("ru","Prawo");}},
		"L0504"), 
	MEDICINE(9L, new HashMap<String,String>() {
		private static final long serialVersionUID = 9L;{put("en-US","Med"); put("de","Med."); put("pl","Med."); put("ru","Med.");}},
		"L0505"),
	PUBLICITY(10L, new HashMap<String,String>() {
		private static final long serialVersionUID = 10L;{put("en-US","Advert"); put("de","Rekl."); put("pl","Rekl."); put("ru","Rekl.");}},
		"L0506"), 
	TOURISM(11L, new HashMap<String,String>() {
		private static final long serialVersionUID = 11L;{put("en-US","Tourism"); put("de","Turyst."); put("pl","Turyst."); put("ru","Turyst.");}},
		"L0507");
	
	private final Long id;
	private final HashMap<String,String> map;
	private final String label;
	
	private Context(Long id, HashMap<String,String> map, String label){
		this.id=id;
		this.map=map;
		this.label=label;
	}
	
	public Long getId(){
		return id;
	}
	
	/**
	 * Returns the constant's own map, not a copy, so a put by any caller changes the lookups below
	 * for the whole program.
	 */
	public HashMap<String,String> getMap(){
		return map;
	}
	
	public String getLabel(){
		return label;
	}
	
	/**
	 * Compares with Long.equals, so a null id matches no constant and ends in
	 * ContextNotFoundException.
	 */
	public static Context getContext(Long id) {
		for(Context context : values()) { 
			if(context.getId().equals(id))
			return context;
		}
		throw new ContextNotFoundException(id);
	}
	
	/**
	 * Scans constants in declaration order and returns the first whose abbreviation equals the
	 * text, so an empty string with a known language gives GENERAL. A language code absent from
	 * the map makes get return null, and the equals call then throws NullPointerException.
	 */
	public static Context getContext(String context, String language) {
		for(Context con : Context.values()) {
			if( con.getMap().get(language).equals(context) ) {
				return con;
			}
		}
		throw new ContextNotFoundException(context);
	}
	
	/**
	 * Builds a new list on each call, in the order GENERAL, LAW, COMPUTERS, so a caller may change
	 * it without affecting other callers.
	 */
	public static List<Context> getSupportedContext() {
		List<Context> list = new LinkedList<Context>();
		list.add(Context.GENERAL);
		list.add(Context.LAW);
		list.add(Context.COMPUTERS);
		return list;
	}
	
}
