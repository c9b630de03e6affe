/*
 * Unchecked exception with only the implicit constructor, leaving its message and cause null.
 */
package pl.draberix.hetman.exceptions;

public class ContractTemplateNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1366986356605941794L;
}
