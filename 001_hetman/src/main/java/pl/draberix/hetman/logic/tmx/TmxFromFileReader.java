/*
 * Loads a TMX file into a Tmx object through the shared validating unmarshaller. Call readTmx,
 * then check isDone before using getTmx. On a binding, missing-file or I/O error the failure is
 * only logged and done stays false, and getTmx is null if no earlier read succeeded.
 */
package pl.draberix.hetman.logic.tmx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.BindingException;
import pl.draberix.hetman.util.Util;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;

public class TmxFromFileReader {

	private Tmx tmx;
	private File file;
	private boolean done;

	public TmxFromFileReader(File file) {
		this.file = file;
		done = false;
	}

	public void readTmx() {
		try {
			FileInputStream fis = new FileInputStream(file);
			// Util.getReader decides how the file's bytes are decoded into characters.
			Reader reader = Util.getReader(fis);
			tmx = (Tmx) Root.getInstance().getLogic().getTmx().getTmxValidatingMarshallerUnmarshaller().unmarshal(reader);

			reader.close();
			// done is set only after close returns; if close throws, tmx is already assigned but
			// done stays false.
			done = true;
		}
		catch (BindingException e) {
			e.printStackTrace();
			Logger.getLogger("pl.draberix.hetman").warning("ReadTmxFromFile: BindingException File = " + file.getAbsolutePath() + " " + e.getMessage());
		}
		catch (FileNotFoundException e) {
			Logger.getLogger("pl.draberix.hetman").warning("ReadTmxFromFile: FileNotFoundException File = " + file.getAbsolutePath() + " " + e.getMessage());
		}
		catch (IOException e) {
			Logger.getLogger("pl.draberix.hetman").warning("ReadTmxFromFile: IOException File = " + file.getAbsolutePath() + " " + e.getMessage());
		}
	}

	public boolean isDone() {
		return done;
	}

	public Tmx getTmx() {
		return tmx;
	}
}
