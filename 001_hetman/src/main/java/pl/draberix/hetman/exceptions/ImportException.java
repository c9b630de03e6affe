/*
 * Unchecked base for four exception types in this package, which pass their text in as its code;
 * it stores a code string, and getMessage returns that string exactly as stored.
 */
package pl.draberix.hetman.exceptions;

import pl.draberix.hetman.Root;

public class ImportException extends RuntimeException {

    private static final long serialVersionUID = -1485230130954360336L;

    private String code;

    public ImportException(String code, Object[] args, Throwable cause) {
        super(cause);
        this.code = code;
    }
    
    public ImportException(String code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    /**
     * Delegates with a null cause, so getCause returns null.
     */
    public ImportException(String code) {   
        this(code, null);
    }
    
    /**
     * Returns the code instead of the detail Throwable derives from the cause, so toString and
     * logs show the code.
     */
    @Override
	public String getMessage() {
	    return this.code;
	}
    
    public String getCode()
    {
        return code;
    }

    private String formatMessage(String key, Object[] args) {
    	
        return Root.getInstance().getLogic().getMessageRegistry().getMessage(key, "pl");
    }
}
