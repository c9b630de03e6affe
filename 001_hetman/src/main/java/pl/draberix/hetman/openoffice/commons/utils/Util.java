/*
 * Places documents in an archive directory tree under the configured archive directory. A document
 * with id N goes into a bucket subdirectory named N/100, as document_N plus its source extension,
 * and files extracted from it go into a document_N directory in the same bucket. renameFile and
 * moveDirectory move content from a source location into that layout, getDocumentFile finds an
 * archived file, and isIdentical compares a stored document with a new file byte by byte. The
 * temporary directory is read once, at class initialization, so the Root configuration must exist
 * before this class is first used.
 */
package pl.draberix.hetman.openoffice.commons.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.DocumentDAO;
import pl.draberix.hetman.exceptions.DocumentNotFoundException;
import pl.draberix.hetman.exceptions.ImportException;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.User;

public class Util {
    
    private static final String TMP_DIR = Root.getInstance().getLogic().getConfiguration().getTemporaryDirectory();

	
	/**
	 * Copies oldPath to the archive path from getNewPath and then deletes the original. The
	 * returned flag reports only the delete, not the copy, and documentPath supplies only the
	 * extension.
	 */
	public static boolean renameFile(String oldPath, String documentPath, Long documentId) {
		File oldFile = new File(oldPath);
		String newPath = getNewPath(documentPath, documentId);
		pl.draberix.hetman.util.Util.copy(
				pl.draberix.hetman.util.Util.getFileInputStream(oldPath),
				pl.draberix.hetman.util.Util.getFileOutputStream(newPath));
		return oldFile.delete();
	}
	
	public static String getNewPath(String documentPath, Long documentId) {
		String archiveDirectory = Root.getInstance().getLogic().getConfiguration().
				getArchiveDirectory();
		// The bucket name uses Long integer division: id 1234 gives archive/12, ids 0 to 99 all
		// share bucket 0, and a null id fails on unboxing.
		String newDirName = archiveDirectory + File.separator
				+ documentId / 100;
		
		File directory = new File(newDirName);
		// Because && binds tighter than ||, mkdirs runs only when no directory exists yet. If a
		// plain file already has that name, or creation fails, the method returns null.
		if (directory.exists() && directory.isDirectory() || directory.mkdirs()) {
			StringBuilder documentName = new StringBuilder(0);
			documentName.append(newDirName).append(File.separator).
					append("document").append("_").append(documentId);
			documentName.append(pl.draberix.hetman.util.Util.getFileExtension(documentPath));
			return documentName.toString();
		}
		return null;
	}
	
	/**
	 * Looks up the id of the document the user stored under path and maps it to its archive path,
	 * returning null when DocumentDAO has no such document. The returned File may not exist on
	 * disk.
	 */
	private File getDocument(User user, String path) {
		try {
			String newPath = getNewPath(path, DocumentDAO.getInstance().
					selectDocumentId(user, path));
			return new File(newPath);
		} catch (DocumentNotFoundException e) {
			return null;
		}
	}
    
    /**
     * Builds the same path as getNewPath but creates no directory and takes the extension from the
     * source URL. A file missing on disk raises DocumentNotFoundException.
     */
    public static File getDocumentFile(Document document) {
        String archiveDirectory = Root.getInstance().getLogic().getConfiguration().getArchiveDirectory();
        String dirName = archiveDirectory + File.separator + document.getId() / 100;
        String sourceUrl = document.getDocumentSrcUrl();
        String fileName = "document_" + document.getId() + pl.draberix.hetman.util.Util.getFileExtension(sourceUrl);
        File file = new File(dirName + File.separator + fileName);
        if (file.exists()) {
            return file;
        }
        throw new DocumentNotFoundException();
    }
	
    boolean equalByteArrays(byte[] buffA, byte[] buffB) {
	    if (buffA.length != buffB.length) {
	        return false;
	    }
	    for (int i = 0; i < buffA.length; i++) {
	        if (buffA[i] != buffB[i]) {
	            return false;
	        }
	    }
	    return true;
    }
	
	
	private boolean isIdentical(User user, String path, String newDocumentPath) {
		File file = getDocument(user, path);
		if (file == null) {
			return false;
		}
		File newFile = new File(newDocumentPath);
		// Comparing lengths first avoids reading either file when their sizes differ.
		if (file.length() != newFile.length()) {
			return false;
		}
		
		boolean result = true;
        try {
            InputStream docIn = new FileInputStream(file);
            InputStream fileIn = new FileInputStream(newFile);
            int buffSize = 512;
            byte[] docBuff = new byte[buffSize];
            byte[] fileBuff = new byte[buffSize];
            int docRead = 0;
            int fileRead = 0;
            
            // Reads both files in step, 512 bytes at a time. A differing read count or chunk
            // returns false, and the loop ends when both reads return -1 at end of stream.
            while (result) {
                docRead = docIn.read(docBuff);
                fileRead = fileIn.read(fileBuff);
                
                if (docRead != fileRead) {
                    return false;
                }
                if (!equalByteArrays(docBuff, fileBuff)) {
                    return false;
                }
                
                if (docRead <= -1) {
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		return result;
	}
	
    /**
     * Uses the same bucket rule as getNewPath but returns a document_<id> directory path with no
     * extension. Only the bucket is created here, and null means it could not be created.
     */
    private static String getNewDir(String documentPath, Long documentId) {
        String archiveDirectory = Root.getInstance().getLogic().getConfiguration().
                getArchiveDirectory();
        String newDirName = archiveDirectory + File.separator
                + documentId / 100;
        File directory = new File(newDirName);
        if (directory.exists() && directory.isDirectory() || directory.mkdirs()) {
            StringBuilder documentDirName = new StringBuilder(0);
            documentDirName.append(newDirName).append(File.separator).
                        append("document").append("_").append(documentId);
            return documentDirName.toString();
        }
        return null;
    }

    /**
     * Tworzy kopię katalogu z plikami wyciągniętymi z dokumentu oo, usuwając oryginalny katalog.
     * 
     * @param dirName
     *            nazwa katalogu zawierającego pliki ekstrahowane z dokumentu.
     * @param documentId
     *            identyfikator dokumentu (wykorzystywany przy tworzeniu nazwy nowego katalogu).
     * @return true, jeśli katalog został pomyślnie skopiowany i usunięty.
     * @throws ImportException
     *             błąd tworzenia katalogu docelowego
     */
            public static boolean moveDirectory(String dirName, Long documentId) {
        String oldDirName = TMP_DIR + "/" + dirName;
        File oldDirectory = new File(oldDirName);
        String newDirName = getNewDir(oldDirName, documentId);
        if (newDirName == null) {
            throw new ImportException("Error creating directory.");
        }
        File newDirectory = new File(newDirName);
        // list returns null when the source is not a readable directory; nothing is then moved and
        // the method returns false.
        String[] images = oldDirectory.list();
        if (images != null) {
            // An already existing document directory is reused; the files are copied into it
            // before the source directory is removed below.
            boolean directoryReady = newDirectory.mkdirs() || newDirectory.isDirectory();
            if (directoryReady) {
                for (String image : images) {
                    // Each file is copied and deleted in turn, so removeDirectory meets an emptied
                    // source directory, and its result becomes the method's result.
                    pl.draberix.hetman.util.Util.copy(
                            pl.draberix.hetman.util.Util.getFileInputStream(oldDirName + "/" + image),
                            pl.draberix.hetman.util.Util.getFileOutputStream(newDirName + "/" + image));
                    new File(oldDirName + "/" + image).delete();
                }
            }
            return pl.draberix.hetman.util.Util.removeDirectory(oldDirectory);
        }
        return false;
    }

    /**
     * The name depends on the current date and time down to the millisecond, so two calls
     * within the same millisecond can give the same name.
     */
    public static String getUniqueName(String prefix, String extension) {
        // Each call builds its own formatter because SimpleDateFormat is not thread-safe. The
        // pattern gives 17 digits, so prefix img_ with extension .png yields img_, 17 digits, then
        // .png.
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String date = formatter.format(new Date());
        return prefix + date + extension;
    }

}
