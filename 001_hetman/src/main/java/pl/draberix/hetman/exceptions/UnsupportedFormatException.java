package pl.draberix.hetman.exceptions;

/**
 * The message is a message code followed by the file name.
 */
public class UnsupportedFormatException extends RuntimeException {

	private static final long serialVersionUID = 2706628062032915724L;

	/**
	 * The message arrives already joined; this class adds no separator or prefix.
	 */
	public UnsupportedFormatException(String message) {
		super(message);
	}
}
