/*
 * Unchecked export failure that stores a message code and turns it into text only when the message
 * is read, through the message registry reached from the Root singleton, with language pl.
 */
package pl.draberix.hetman.exceptions;

import pl.draberix.hetman.Root;

public class ExportException extends RuntimeException {

    private static final long serialVersionUID = -1485230130954360336L;

    /**
     * Key into the message registry; getCode returns it unchanged.
     */
    private String code;

    public ExportException(String code, Object[] args, Throwable cause) {
        super(cause);
        this.code = code;
    }
    
    public ExportException(String code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    /**
     * Delegates with a null cause, so getCause returns null.
     */
    public ExportException(String code) {   
        this(code, null);
    }
    
    /**
     * Runs the registry lookup on every call, including through toString, so Root and its logic
     * must be ready before the exception is printed or logged.
     */
    @Override
	public String getMessage() {
	    return Root.getInstance().getLogic().getMessageRegistry().getMessage(code, "pl");
	}
    
    public String getCode()
    {
        return code;
    }

    private String formatMessage(String key, Object[] args) {
    	
        return Root.getInstance().getLogic().getMessageRegistry().getMessage(key, "pl");
    }
}
