/*
 * Unchecked exception whose message names the missing language by its language and country, by its
 * id, or as free text.
 */
package pl.draberix.hetman.exceptions;

public class LanguageNotFoundException extends RuntimeException {

    private static final long serialVersionUID = -1794848935995850981L;
    
    /**
     * For example, en and GB give language: en, country: GB; a null part appears as null.
     */
    public LanguageNotFoundException(String language, String country) {
        super("language: " + language + ", country: " + country);
    }

    public LanguageNotFoundException(Long id) {
        super("id: " + id);
    }
    
    public LanguageNotFoundException(String message)
    {
        super(message);
    }
}
