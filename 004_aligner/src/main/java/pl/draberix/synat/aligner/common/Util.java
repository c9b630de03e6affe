package pl.draberix.synat.aligner.common;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Various helper methods of the application.
 *
 */
public class Util {

	/**
	 * Returns the stack trace of e as printed by printStackTrace.
	 */
	public static String getStackTrace(Throwable e) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		e.printStackTrace(ps);
		ps.flush();
		return baos.toString();
	}
}
