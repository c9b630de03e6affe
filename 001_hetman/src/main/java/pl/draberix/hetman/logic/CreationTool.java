package pl.draberix.hetman.logic;

/**
 * Tool and version that created a document (the TMX creationtool attributes), stored in the
 * creation_tool table. Equal when id, name and version are equal.
 */
public class CreationTool {

	private Long id;

	private String name;

	private String version;

	public CreationTool(Long id, String name, String version) {
		this.id = id;
		this.name = name;
		this.version = version;
	}

	/**
	 * For tools not yet stored; the id is null.
	 */
	public CreationTool(String name, String version) {
		this(null, name, version);
	}

	public Long getId() {
		return id;
	}

	/**
	 * Setting the id changes the hash code, so a tool must not sit in a hash set or serve as a map
	 * key while its id is set.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public int hashCode() {
		// A tool not yet stored (null id) never equals a stored one with the same name and
		// version, since the id takes part in equals and hashCode.
		int result = (id == null) ? 0 : id.hashCode();
		result = 31 * result + ((name == null) ? 0 : name.hashCode());
		return 31 * result + ((version == null) ? 0 : version.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		CreationTool other = (CreationTool) obj;
		return (id == null ? other.id == null : id.equals(other.id))
				&& (name == null ? other.name == null : name.equals(other.name))
				&& (version == null ? other.version == null : version.equals(other.version));
	}

	@Override
	public String toString() {
		return name + " " + version + " (id: " + id + ")";
	}
}
