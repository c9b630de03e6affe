/*
 * Builds a maximum-compression ZIP archive from files under a root folder, and extracts or lists
 * the entries of existing ZIP files. On the instance side, the constructor fixes the root and the
 * archive path, setItemsToArchive supplies root-relative paths, and zip() walks each item through
 * the recursive zipFiles, naming entries by their path relative to the root. On the static side,
 * unpack creates the destination and passes every entry to dump, which refuses entries whose
 * canonical path leaves the destination. All getEntries overloads end in one filter that matches
 * each entry's file extension against a list.
 */
package pl.draberix.hetman.openoffice.commons.utils.creators;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import pl.draberix.hetman.util.Util;

public class ZipManager {
    /**
     * Sentinel that, when it is present in the extension list, makes getEntries accept every entry
     * whatever its extension.
     */
    private static final String ALL_EXTENSIONS = "";
    private ZipOutputStream zipOutputStream = null;
    private String archiveName = "";
    /**
     * path for files to compress
     */
    private String hetmanRoot = "";
    /**
     * Paths relative to hetmanRoot; it starts as an empty list, so calling zip() without
     * setItemsToArchive writes an archive with no entries.
     */
    private List<String> itemsToArchive;
    private Logger logger;

    /**
     * 
     * @param hetmanRoot path from OS filesystem up to root folder of document being unpacked
     * @param archiveName final file name
     * @param logger logger to print logging info
     */
    public ZipManager(String hetmanRoot, String archiveName, Logger logger) {
        this.hetmanRoot = hetmanRoot;
        this.archiveName = archiveName;
        itemsToArchive = new ArrayList<String>();
        this.logger = logger;
    }

    /**
     * 
     * @param itemsToZip paths related to archive root of items to compress
     */
    public void setItemsToArchive(List<String> itemsToZip) {
        // Stores the caller's list itself, so later changes the caller makes to it are seen by the
        // next zip().
        this.itemsToArchive = itemsToZip;
    }

    public void zip() throws IOException {
        try {
            OutputStream fos = Util.getFileOutputStream(archiveName);
            zipOutputStream = new ZipOutputStream(fos);

            // DEFLATED is the compressed method, so entries need no size or CRC set in advance,
            // unlike STORED.
            zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
            zipOutputStream.setMethod(ZipOutputStream.DEFLATED);

            for (String itemName : itemsToArchive) {

                // Items are resolved against the root with the platform separator, and zipFiles
                // later strips that same prefix back off.
                File fileToZip = new File(hetmanRoot + File.separator + itemName);
                // Any path that exists passes this check; a missing item is only logged and
                // skipped, so one bad name does not abort the whole archive.
                if (fileToZip.exists() || fileToZip.isFile() || fileToZip.isDirectory()) {
                    zipFiles(fileToZip);
                } else {
                    logger.warning("W0028" + itemName);
                }
            }
            // Closing writes the central directory; if an earlier exception skips this, the
            // archive is left unfinished, "E0062" is logged and the exception is passed on.
            zipOutputStream.close();
            logger.fine("M0012");
        } catch (Exception e) {
            logger.warning("E0062");
            throw e;
        }
    }

    /**
     * Directories are descended into and only regular files become entries, so an empty directory
     * leaves no trace in the archive.
     */
    private void zipFiles(File arch) {
        if (arch.isDirectory()) {
            File[] childs = arch.listFiles();
            for (int i = 0; i < childs.length; i++) {
                zipFiles(childs[i]);
            }
        } else {
            try {
                String filePath = arch.getPath();
                // Every path reaching here begins with hetmanRoot plus one separator, because
                // items are built that way and child paths extend their parent. Example: root
                // "/tmp/doc" and file "/tmp/doc/Pictures/a.png" give the entry name
                // "Pictures/a.png".
                String name = filePath.substring(hetmanRoot.length() + 1, filePath.length());

                // The whole file is held in one array sized from its length, so each entry is
                // written in a single call.
                byte[] obj = new byte[(int) arch.length()];
                ZipEntry entry = new ZipEntry(name);

                InputStream in = Util.getFileInputStream(filePath);
                try {
                    in.read(obj, 0, obj.length);
                } finally {
                    in.close();
                }

                zipOutputStream.putNextEntry(entry);
                zipOutputStream.write(obj, 0, (int) arch.length());

                zipOutputStream.closeEntry();
                logger.fine("M0011" + name);
            } catch (Exception e) {
                logger.warning("W0029" + arch);
            }
        }
    }

    /**
     * Rozpakowanie pliku
     * 
     * @param fileName sciezka i nazwa pliku
     * @param destination Miejsce rozpakowania
     * @return Folder
     * @throws IOException
     */
    @SuppressWarnings("unchecked")
    public static String unpack(String fileName, String destination) throws IOException {
        // Katalog w ktorym rozpakowane zostana pliki
        File dest = new File(destination);

        // Jesli nie istnieje tworzymy
        if (!dest.exists()) {
            // Only a missing destination is created; an existing folder is reused, and files with
            // the same names are overwritten.
            dest.mkdirs();
            dest.setWritable(true);
        }
        ZipFile oFile = null;

        // The ZipFile is opened outside the try, so if opening fails there is nothing to close.
        oFile = new ZipFile(fileName);

        try {
            for (Enumeration items = oFile.entries(); items.hasMoreElements();) {
                // Entries are written in archive order; a rejected entry's exception stops the
                // loop and the finally block still closes the archive.
                dump(dest.getAbsolutePath(), oFile, (ZipEntry) items.nextElement());
            }
        } finally {
            oFile.close();
        }
        // The trailing separator lets callers append an entry name directly to the returned folder
        // path.
        return dest.getAbsolutePath() + File.separator;
    }

    @SuppressWarnings("static-access")
    private static void dump(String destDir, ZipFile file, ZipEntry entry) throws IOException {
        String shortNm = entry.getName();
        InputStream is = file.getInputStream(entry);
        BufferedInputStream zis = new BufferedInputStream(is);

        File outFile = new File(destDir + File.separator + shortNm);
        // This check runs before any file or directory is created, so a name such as "../x" writes
        // nothing and fails the whole unpack.
        if (!isInsideDirectory(new File(destDir), outFile)) {
            zis.close();
            throw new IOException("Entry is outside of the target directory: " + shortNm);
        }
        // Names ending in "/" are directory entries, so only the folder is created and no data is
        // copied.
        if (shortNm.endsWith("/"))
            outFile.mkdirs();
        else {
            // Parent folders are created first, because FileOutputStream does not create missing
            // directories.
            if (shortNm.contains("/")) {
                String subdir = shortNm.substring(0, shortNm.lastIndexOf("/"));
                File tmpDir = new File(destDir + File.separator + subdir);

                // Jesli katalogi nie istnieja to zostaja utworzone
                if (!tmpDir.exists())
                    tmpDir.mkdirs();
            }
            outFile.setWritable(true);
            FileOutputStream dest = new FileOutputStream(outFile);
            int len = 0;
            // At most the entry's declared size is copied, in chunks of up to 1024 bytes; 2500
            // bytes are read as 1024, 1024 and 452. A size of zero or less skips the loop and
            // leaves an empty file.
            int size = (int) entry.getSize();
            byte[] buf = new byte[1024];
            int limit = 1024;
            try {
                while ((size > 0) && (len = zis.read(buf, 0, Math.min(limit, size))) != -1) {
                    dest.write(buf, 0, len);
                    size -= len;
                }
            } finally {
                zis.close();
                dest.close();
            }

        }
    }

    /**
     * Canonical paths resolve ".." and links before the check. Adding a separator to the prefix
     * keeps "/tmp/a" from accepting "/tmp/ab/x".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    @SuppressWarnings("unchecked")
    public static List<ZipEntry> getEntries(String fileName) throws java.io.IOException {
        return getEntries(fileName, ALL_EXTENSIONS);
    }

    @SuppressWarnings("unchecked")
    public static List<ZipEntry> getEntries(ZipFile file) throws java.io.IOException {
        return getEntries(file, ALL_EXTENSIONS);
    }

    /**
     * The String overloads open the archive, filter it, and close it even when filtering fails.
     * The returned ZipEntry objects still describe names and sizes, but their data needs an open
     * ZipFile.
     */
    public static List<ZipEntry> getEntries(String fileName, String extension) throws java.io.IOException {
        ZipFile zip = new ZipFile(fileName);
        try {
            return getEntries(zip, extension);
        } finally {
            zip.close();
        }
    }

    public static List<ZipEntry> getEntries(String fileName, List<String> extension) throws java.io.IOException {
        ZipFile zip = new ZipFile(fileName);
        try {
            return getEntries(zip, extension);
        } finally {
            zip.close();
        }
    }

    @SuppressWarnings("unchecked")
    public static List<ZipEntry> getEntries(ZipFile file, String extension) {
        List<String> extensions = new LinkedList<String>();
        extensions.add(extension);
        return getEntries(file, extensions);
    }

    @SuppressWarnings("unchecked")
    public static List<ZipEntry> getEntries(ZipFile file, List<String> extensions) {
        List<ZipEntry> entries = new LinkedList<ZipEntry>();
        Enumeration<? extends ZipEntry> entriesInZip = file.entries();
        while (entriesInZip.hasMoreElements()) {
            ZipEntry entry = entriesInZip.nextElement();
            // An entry is kept when its extension is listed or when the list holds the
            // all-extensions sentinel.
            if (extensions.contains(Util.getFileExtension(entry.getName())) || extensions.contains(ALL_EXTENSIONS))
                entries.add(entry);
        }

        return entries;
    }
}
