/*
 * Unchecked exception thrown without details; getMessage and getCause are both null.
 */
package pl.draberix.hetman.exceptions;

public class ElementTypeNotFoundException extends RuntimeException
{

    private static final long serialVersionUID = 4504722820809863688L;

}
