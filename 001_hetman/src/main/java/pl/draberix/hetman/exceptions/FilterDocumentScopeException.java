/*
 * Unchecked exception holding only a message supplied by the caller.
 */
package pl.draberix.hetman.exceptions;

public class FilterDocumentScopeException extends RuntimeException
{

    public FilterDocumentScopeException(String message)
    {
        super(message);
    }

}
