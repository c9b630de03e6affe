/*
 * Checked exception whose single constructor prefixes the details with a fixed component-loading
 * text; serialVersionUID pins its serialized form.
 */
package pl.draberix.hetman.openoffice.commons.exceptions;

public class OpenOfficeConnectionInitializationException extends Exception {

	private static final long serialVersionUID = -4373168673736323758L;

	public OpenOfficeConnectionInitializationException(String details) {
		super("Problems with OpenOffice component loading: " + details);
	}
}
