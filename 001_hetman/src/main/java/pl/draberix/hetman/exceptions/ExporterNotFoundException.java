/*
 * Unchecked exception whose message is a fixed not-found phrase followed by the file name passed
 * in.
 */
package pl.draberix.hetman.exceptions;

public class ExporterNotFoundException extends RuntimeException {
    private static final long serialVersionUID = -4373168673736323758L;

    public ExporterNotFoundException(String fileName) {
        super("Importer not found for file: " + fileName);
    }
}
