/*
 * Lists three comparison choices for search filters, each holding a lowercase name that getName
 * returns.
 */
package pl.draberix.hetman.logic;

/**
 * Item filtering, search filters. Limitation.
 */
public enum Limitation {

	EQUAL("equal"),
	GREATER("greater"),
	LOWER("lower");

	private String name;

	private Limitation(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
