package pl.draberix.hetman.logic;

/**
 * Data type of a document (the TMX datatype attribute), stored in the data_type table. Equal when
 * id and name are equal.
 */
public class DataType {

	private Long id;

	private String name;

	public DataType(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * For types not yet stored; the id is null.
	 */
	public DataType(String name) {
		this(null, name);
	}

	public Long getId() {
		return id;
	}

	/**
	 * Setting the id changes the hash code. Keep the type out of hash collections while doing so.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
		// A null id or name hashes as 0. An unstored type equals another unstored type of the same
		// name, but not the stored one.
		return 31 * ((id == null) ? 0 : id.hashCode()) + ((name == null) ? 0 : name.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		DataType other = (DataType) obj;
		return (id == null ? other.id == null : id.equals(other.id))
				&& (name == null ? other.name == null : name.equals(other.name));
	}
}
