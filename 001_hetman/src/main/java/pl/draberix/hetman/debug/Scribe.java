/*
 * Appends messages to log files through one lazily created shared instance, which getInstance
 * builds once using double-checked locking on a volatile field.
 */
package pl.draberix.hetman.debug;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class Scribe {

	private static volatile Scribe instance = null;

	public static Scribe getInstance() {
		if (instance == null) {
			synchronized (Scribe.class) {
				if (instance == null) {
					instance = new Scribe();
				}
			}
		}
		return instance;
	}

	public void logToFile(String filename, String msg, boolean newLine) {
		try {
			// The file is opened in append mode on every call and closed afterwards, so no handle
			// is kept between messages; for example, logToFile("run", "x") appends x and a line
			// separator to run.log, and an IO error is printed rather than thrown.
			BufferedWriter fout = new BufferedWriter(new FileWriter(filename + ".log", true));
			fout.write(msg);
			if (newLine) {
				fout.newLine();
			}
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void logToFile(String filename, String msg) {
		logToFile(filename, msg, true);
	}
}
