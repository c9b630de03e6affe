package pl.draberix.hetman.exceptions;

/**
 * Subtype of ExportException; the code is a message code, possibly followed by an index.
 */
public class TmxExportException extends ExportException {

	private static final long serialVersionUID = 3389026164337558674L;

	/**
	 * Passes the code and cause unchanged to the ExportException constructor.
	 */
	public TmxExportException(String code, Throwable cause) {
		super(code, cause);
	}
}
