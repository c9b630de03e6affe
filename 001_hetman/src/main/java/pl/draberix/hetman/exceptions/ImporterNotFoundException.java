/*
 * Unchecked exception whose message is a fixed prefix followed directly by the given file name.
 */
package pl.draberix.hetman.exceptions;

public class ImporterNotFoundException extends RuntimeException {
    private static final long serialVersionUID = -4373168673736323758L;

    public ImporterNotFoundException(String fileName) {
        super("E0020Importer not found for file: " + fileName);
    }
}
