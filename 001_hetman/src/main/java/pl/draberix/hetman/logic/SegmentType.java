package pl.draberix.hetman.logic;

import pl.draberix.hetman.exceptions.SegmentTypeNotFoundException;

/**
 * Class representing the segment type. All defined segment types are listed
 * here as an enumeration with accessor methods.
 */
public enum SegmentType {
	
	SENTENCE(1L, "sentence", "L0272"),
	PHRASE(2L, "phrase", "L0273");
	
	private final Long id;
	/**
	 * This field is not final, unlike id and label, although nothing shown assigns it after
	 * construction.
	 */
	private String name;
	private final String label;
	
	SegmentType(Long id, String name, String label) {
		this.id = id;
		this.name = name;
		this.label = label;
	}
	
	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the label - a procedural ID of a message from the procedural
	 * messages file.
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * Returns the type whose ID is <code>id</code>.
	 *
	 *@param id ID to be checked among types
	 */
	public static SegmentType getSegmentType(Long id) {
		
		for (SegmentType type : SegmentType.values()) {
			if (type.getId().equals(id)) {
				return type;
			}
		}
		
		// An id with no matching type, including null, throws instead of returning null.
		throw new SegmentTypeNotFoundException(id);
	}
	
	/**
	 * Returns the type whose name is <code>name</code>.
	 *
	 *@param name name to be checked among types
	 */
	public static SegmentType getSegmentType(String name) {
		
		for (SegmentType type : SegmentType.values()) {
			if (type.getName().equals(name)) {
				return type;
			}
		}
		
		throw new SegmentTypeNotFoundException(name);
	}
}
