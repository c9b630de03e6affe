/*
 * Replacement for the program's own logger factory, which was never shipped; it hands on to
 * java.util.logging.
 */
package pl.draberix;

/**
 * Gives the java.util.logging logger of a name.
 */
public final class Logger {

	private Logger() {
	}

	public static java.util.logging.Logger getLogger(final String name) {
		return java.util.logging.Logger.getLogger(name);
	}

}
