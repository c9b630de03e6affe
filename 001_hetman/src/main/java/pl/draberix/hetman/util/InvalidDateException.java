/*
 * A checked exception that only passes its message on to Exception.
 */
package pl.draberix.hetman.util;

public class InvalidDateException extends Exception {
	public InvalidDateException(String m){
		super(m);
	}
	private static final long serialVersionUID = -9012791102239300978L;
}
