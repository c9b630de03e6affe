/*
 * Unchecked exception raised without arguments, so getMessage and getCause both return null.
 */
package pl.draberix.hetman.exceptions;

public class DataTypeNotFoundException extends RuntimeException
{

    private static final long serialVersionUID = 5218513608836934096L;

}
