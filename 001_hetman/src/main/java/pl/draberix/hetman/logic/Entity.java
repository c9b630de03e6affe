package pl.draberix.hetman.logic;

import java.util.Date;

/**
 * Stored object with its own id in one of the entity tables; notes and properties point at an
 * entity by its id and table.
 */
public abstract class Entity extends Updatable {

	/**
	 * Entity tables; the name is the table name, also used as its alias in SQL.
	 */
	public enum Table {
		DOCUMENT("document"),
		UNIT("unit"),
		VARIANT("variant");

		private final String name;

		private Table(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Null until the entity is stored, and again after it is deleted.
	 */
	private Long id;

	/**
	 * table is final, so an entity never moves to another table.
	 */
	private final Table table;

	public Entity(Long id, Table table, Long creatingUserId, Long changingUserId, Date creationDate, Date changeDate) {
		super(creatingUserId, changingUserId, creationDate, changeDate);
		this.id = id;
		this.table = table;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Table getTable() {
		return table;
	}

	/**
	 * Adds the id to the audit fields of Updatable; the table follows from the class.
	 */
	@Override
	public int hashCode() {
		// The hash depends on the id, and the id is set on store and cleared on delete. Keep
		// entities out of hash collections across those steps.
		return 31 * super.hashCode() + ((id == null) ? 0 : id.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		// This cast takes super.equals returning true to mean obj is an Entity.
		Entity other = (Entity) obj;
		return (id == null) ? other.id == null : id.equals(other.id);
	}
}
