package pl.draberix.synat.aligner.extractor;

import java.io.File;

/**
 * Detects type of a document file.
 *
 */
public class Detector {
	
	/**
	 * Obtains partitive type of a file showed by a given file object.
	 * Here is considered as a pretty extension (the part of the file name after the last dot).
	 * @param file
	 * @return
	 */
	public static String getFileType(File file) {
		// When the name has no dot, lastIndexOf gives -1, so the index is 0 and the whole
		// lowercased name is returned; "Report.DOCX" gives "docx".
		int index = file.getName().toLowerCase().lastIndexOf(".") + 1;
		return file.getName().toLowerCase().substring(index);
	}
}
