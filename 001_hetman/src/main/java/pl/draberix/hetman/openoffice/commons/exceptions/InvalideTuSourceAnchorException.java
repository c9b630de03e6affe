/*
 * Unchecked exception with only the implicit constructor, so it carries no message.
 */
package pl.draberix.hetman.openoffice.commons.exceptions;

public class InvalideTuSourceAnchorException extends RuntimeException {
	
}
