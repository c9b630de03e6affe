/*
 * Writes a Tmx to the named file through the shared validating marshaller. done becomes true only
 * after marshalling and closing succeed; a missing path or I/O failure is logged with the file
 * name and done stays false.
 */
package pl.draberix.hetman.logic.tmx;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.util.Util;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;

public class TmxToFileWriter {
	private Tmx tmx;
	private String tmxFileName;
	private boolean done;

	public TmxToFileWriter(Tmx tmx, String tmxFileName) {
		this.tmx = tmx;
		this.tmxFileName = tmxFileName;
		done = false;
	}

	public void saveTmx() {
		try {
			// An existing file at this path is truncated and overwritten.
			FileOutputStream fos = new FileOutputStream(tmxFileName);
			Writer writer = Util.getWriter(fos);
			Root.getInstance().getLogic().getTmx().getTmxValidatingMarshallerUnmarshaller().marshal(tmx, writer);
			writer.close();
			System.out.println("tmxFileName done " + tmxFileName);
			done = true;
		}
		catch (FileNotFoundException e) {
			Logger.getLogger("pl.draberix.hetman").warning("ExportTmx: saveTmx: FileNotFoundException fileName =  " + tmxFileName);
		}
		catch (IOException e) {
			Logger.getLogger("pl.draberix.hetman").warning("ExportTmx: saveTmx: IOException fileName =  " + tmxFileName);
		}
	}

	public boolean isDone() {
		return done;
	}
}
