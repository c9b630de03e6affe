/*
 * Lists four nullability choices for search filters, each carrying a lowercase name that getName
 * returns.
 */
package pl.draberix.hetman.logic;

/**
 * Item filtering, search filters. Nullable.
 */
public enum ItemNull {

	ISNULL("isnull"),
	ISNOTNULL("isnotnull"),
	ISNULLOR("isnullor"),
	NEUTRAL("neutral");

	private String name;

	private ItemNull(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
