/*
 * Lazily builds one shared record of this program's version and its matching creation-tool entry.
 * The constructor reads the version resource, then looks up the tool by its fixed name and the
 * version's major-minor string. When no entry exists it inserts one, so the first getInstance call
 * needs both the resource and the data layer ready.
 */
package pl.draberix.hetman.logic;

import java.io.BufferedReader;
import java.io.IOException;

import pl.draberix.hetman.data.CreationToolDAO;
import pl.draberix.hetman.exceptions.CreationToolNotFoundException;
import pl.draberix.hetman.exceptions.InitializationException;
import pl.draberix.hetman.exceptions.ResourceNotFoundException;

public class CurrentCreationTool {

	public static String VERSION_FILE_NAME = "version";
	private static volatile CurrentCreationTool instance = null;

	private static final String CREATION_TOOL_NAME = "heTMan";

	private Version version;
	private CreationTool creationTool;

	public static CurrentCreationTool getInstance() {
		if (instance == null) {
			synchronized (CreationTool.class) {
				if (instance == null) {
					instance = new CurrentCreationTool();
				}
			}
		}
		return instance;
	}

	private CurrentCreationTool() {
		try {
			BufferedReader reader = pl.draberix.hetman.util.Util.getReader(pl.draberix.hetman.util.Util.getResourceStream(VERSION_FILE_NAME));
			String line = reader.readLine();
			version = new Version(line);
			// The second line is optional and is taken as the compilation date only when ready
			// reports more input.
			if (reader.ready()) {
				version.setCompilationDate(reader.readLine());
			}
		} catch (IOException e) {
			// Because the constructor throws, instance stays null, so a later getInstance call
			// tries again.
			throw new InitializationException("Error loading version", e);
		} catch (ResourceNotFoundException e) {
			throw new InitializationException("Error loading version", e);
		}

		try {
			creationTool = CreationToolDAO.getInstance().selectCreationTool(CREATION_TOOL_NAME, version.getMajorMinor());
		}
		catch(CreationToolNotFoundException e) {
			creationTool = new CreationTool(CREATION_TOOL_NAME, version.getMajorMinor());
			CreationToolDAO.getInstance().insertCreationTool(creationTool);
		}
	}

	public Version getVersion() {
		return version;
	}

	public CreationTool getCreationTool() {
		return creationTool;
	}

}
