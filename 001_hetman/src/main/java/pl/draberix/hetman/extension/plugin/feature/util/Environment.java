package pl.draberix.hetman.extension.plugin.feature.util;

/**
 * Parameters and attributes a feature works with, independent of where they come from (an HTTP
 * request and session, or plain maps). A parameter has a name and an id, e.g. the unit it
 * refers to.
 */
public interface Environment {

	/**
	 * Returns the value of parameter <code>name</code> for <code>id</code>, or null.
	 */
	String getParameter(String name, String id);

	/**
	 * Returns the first parameter name, in alphabetical order, starting with
	 * <code>nameMask</code>, or null.
	 */
	String getParameterName(String nameMask);

	/**
	 * Returns the id of parameter <code>name</code> when it has exactly one, otherwise null.
	 */
	String getParameterId(String name);

	/**
	 * Attributes hold objects by name alone, unlike parameters, which are strings found by name
	 * and id.
	 */
	Object getAttribute(String name);

	void setAttribute(String name, Object value);
}
