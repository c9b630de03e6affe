/*
 * Copies pictures out of a document storage into a temporary folder and maps each picture's id to
 * the file name it was saved under, acting itself as that map. createDirectory must run first,
 * since it sets the folder that saveImageToFile writes into. getTag then turns an id that is
 * already stored into an img tag with the given size.
 */
package pl.draberix.hetman.openoffice.importer.doc;

import com.sun.star.embed.ElementModes;
import com.sun.star.embed.InvalidStorageException;
import com.sun.star.embed.StorageWrappedTargetException;
import com.sun.star.embed.XStorage;
import com.sun.star.io.XInputStream;
import com.sun.star.io.XStream;
import com.sun.star.packages.WrongPasswordException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import pl.draberix.hetman.Root;

public class ImagesManager extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	/**
	 * Base temporary folder read from the application configuration when the class loads;
	 * createDirectory adds a random subfolder under it.
	 */
	private static final String TEMP_DIRECTORY = Root.getInstance().getLogic().getConfiguration().getTemporaryDirectory();

	/**
	 * Numbers the saved files; it advances as soon as a key is built, even if reading or writing
	 * the image fails afterwards.
	 */
	private int pictureNumber = 0;

	private XStorage xStorage;

	private String temporaryDirectory;

	public ImagesManager(XStorage xStorage) {
		this.xStorage = xStorage;
	}

	/**
	 * The id must already be mapped by saveImageToFile; an id mapped to "3.png" with width 100 and
	 * height 50 gives <img src="3.png" width=100 height=50/>.
	 */
	public String getTag(String id, Integer width, Integer height) {
		String tag = "<img src=\"_SRC_\" width=_WIDTH_ height=_HEIGHT_/>";
		tag = tag.replace("_SRC_", get(id));
		tag = tag.replace("_WIDTH_", String.valueOf(width));
		tag = tag.replace("_HEIGHT_", String.valueOf(height));
		return tag;
	}

	public String saveImageToFile(String id) {
		String key = "";
		try {
			String elementName = findElementName(id);
			if (elementName == null) {
				return null;
			}
			// The file name keeps the element's extension: element "Pictures/abc.png" with counter
			// 3 gives key "3.png", and the counter becomes 4.
			String suffix = elementName.substring(elementName.lastIndexOf("."), elementName.length());
			key = pictureNumber++ + suffix;
			XStream s = xStorage.openStreamElement(elementName, ElementModes.READ);
			XInputStream in = s.getInputStream();
			// The whole stream is read in one call sized by what is reported available; readBytes
			// fills the single row of this array.
			byte[][] content = new byte[1][in.available()];
			int bytesRead = in.readBytes(content, in.available());
			// An empty read writes no file, but the id is still mapped to the key below.
			if (bytesRead > 0) {
				FileOutputStream out = new FileOutputStream(temporaryDirectory
						+ key);
				out.write(content[0]);
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (InvalidStorageException e) {
			e.printStackTrace();
			return null;
		} catch (StorageWrappedTargetException e) {
			e.printStackTrace();
			return null;
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} catch (WrongPasswordException e) {
			e.printStackTrace();
			return null;
		} catch (com.sun.star.io.IOException e) {
			e.printStackTrace();
			return null;
		}

		put(id, key);

		return key;
	}

	/**
	 * Linear search for the first storage element whose name contains the id: id "abc" among
	 * "content.xml" and "Pictures/abc.png" returns the second. Returns null when no name matches.
	 */
	private String findElementName(String id) {
		String[] elementNames = xStorage.getElementNames();
		String result = "";
		int i = 0;

		while (i < elementNames.length
				&& !(result = elementNames[i]).contains(id))
			i++;

		return i == elementNames.length ? null : result;
	}

	/**
	 * Picks a random subfolder under TEMP_DIRECTORY and returns its number, or null when mkdir
	 * fails; mkdir creates only the last level, so it also fails when the parent is missing.
	 * temporaryDirectory is set in either case.
	 */
	public String createDirectory() {
		Random rand = new Random();
		int dirID = Math.abs(rand.nextInt());
		temporaryDirectory = TEMP_DIRECTORY + "/" + dirID + "/";
		File temp = new File(temporaryDirectory);

		if (temp.mkdir())
			return String.valueOf(dirID);
		else
			return null;
	}
}
