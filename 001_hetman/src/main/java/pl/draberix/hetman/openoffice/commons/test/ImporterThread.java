/*
 * Declares an empty class with no fields or methods.
 */
package pl.draberix.hetman.openoffice.commons.test;

public class ImporterThread {
	
	
}
