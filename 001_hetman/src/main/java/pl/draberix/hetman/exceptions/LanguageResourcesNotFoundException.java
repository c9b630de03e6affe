/*
 * Unchecked exception with RuntimeException's four constructor forms, so it can be raised bare,
 * with text, or wrapping a cause.
 */
package pl.draberix.hetman.exceptions;

public class LanguageResourcesNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 4785529205874676418L;

    public LanguageResourcesNotFoundException() {
    }

    public LanguageResourcesNotFoundException(String message) {
        super(message);
    }

    public LanguageResourcesNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The message then comes from the cause's toString, or is null when the cause is null.
     */
    public LanguageResourcesNotFoundException(Throwable cause) {
        super(cause);
    }
}
