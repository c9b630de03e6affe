/*
 * Replacement for the old loomchild-util class of the same name, which no registry serves. The
 * split.srx adapters rethrow net.loomchild.segment's IORuntimeException as this type, so callers
 * that catch the old type still see input errors of the splitter.
 */
package loomchild.util.exceptions;

import java.io.IOException;

/**
 * An input error wrapped in an unchecked exception.
 */
public class IORuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IORuntimeException(final IOException cause) {
		super(cause);
	}

}
