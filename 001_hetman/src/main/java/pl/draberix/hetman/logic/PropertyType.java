package pl.draberix.hetman.logic;

/**
 * Type (name) of a property, stored in the property_type table.
 */
public class PropertyType {

	private Long id;

	/**
	 * The name is fixed after construction. Only the id can be set.
	 */
	private String name;

	public PropertyType(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * For types not yet stored; the id is null.
	 */
	public PropertyType(String name) {
		this(null, name);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
}
