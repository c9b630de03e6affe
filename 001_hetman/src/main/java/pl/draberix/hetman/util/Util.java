/*
 * Static helpers used across the application: string joining and file-name parsing, UTF-8 reader
 * and writer wrappers, stream and file helpers that rewrap checked IO errors as
 * IORuntimeException, recursive deletion, temporary-file creation under the configured
 * directories, list deduplication and JUnit list assertions. Some helpers build on one another:
 * getAlignDocumentName passes source URLs through getNames and getFileName into getCommonPrefix
 * and removeZipPrefix, and renderTodoList calls countDeadlineOfDecision and countDeadline for each
 * task row. The TMX helpers read a parsed Tmx to register its languages and to find or create the
 * matching Document through the DAO singletons.
 */
package pl.draberix.hetman.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import org.junit.Assert;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.DocumentDAO;
import pl.draberix.hetman.data.LanguageDAO;
import pl.draberix.hetman.data.UserDAO;
import pl.draberix.hetman.exceptions.DocumentNotFoundException;
import pl.draberix.hetman.exceptions.ExtensionLoadException;
import pl.draberix.hetman.exceptions.IORuntimeException;
import pl.draberix.hetman.exceptions.LanguageNotFoundException;
import pl.draberix.hetman.exceptions.ResourceNotFoundException;
import pl.draberix.hetman.exceptions.TemporaryFileCannotBeCreatedException;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.Deadline;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.DocumentType;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.TranslationTaskStatusHistory;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.TaskStatus;

public class Util {

    /**
     * Unchecked cast that returns the same list object under another element type; no element is
     * checked, so a wrong U only fails later, when an element is read as U.
     */
    static public <T, U> List<U> castList(List<T> source) {
	return (List<U>) source;
    }

    /**
     * Merge string list with string separator.
     * @param strings
     * @param separator
     * @return 
     */
    static public String merge(final List<String> strings, final String separator) {
	// The separator is appended after every element, including the last, so ["a","b"] with ","
	// gives "a,b,"; an empty list gives "".
	StringBuilder builder = new StringBuilder();
	for (String s : strings) {
	    builder.append(s);
	    builder.append(separator);
	}
	return builder.toString();
    }

    /**
     * Return files names from full paths
     * @param strings
     * @return 
     */
    static private List<String> getNames(final List<String> strings) {
	// Each full path is reduced by getFileName to its bare name without directory or extension,
	// and order is kept, so the prefix search compares names only.
	List<String> names = new LinkedList<String>();
	for (String s : strings) {
	    names.add(Util.getFileName(s));
	}
	return names;
    }

    /**
     * Return of aligned document name
     * @param doc1 first document
     * @param doc2 second document
     * @return 
     */
    public static String getAlignDocumentName(final Document doc1, final Document doc2) {
	String outputFileName="";
	try {
	    // build output file name
	    List<String> names = new LinkedList<String>();
	    names.add(doc1.getDocumentSrcUrl());
	    names.add(doc2.getDocumentSrcUrl());
	    // Example on a "/" platform: "/x/report_en.txt" and "/x/report_pl.txt" become "report_en"
	    // and "report_pl", whose shared start is "report_".
	    String commonPrefix = Util.getCommonPrefix(names);
	    // parse file name
	    FileNameParser fileNameParser = new FileNameParser();
	    // The common prefix is parsed, and its name without the language part becomes the result.
	    fileNameParser.parse(commonPrefix);
	    outputFileName = fileNameParser.getNameWithoutLang();
	} catch (Exception ex) {
	    // Any exception in building or parsing the prefix falls back to a name made from both ids,
	    // e.g. ids 4 and 9 give "aligned4-9".
	    outputFileName = "aligned" + doc1.getId() + "-" + doc2.getId();
	}
	return outputFileName;
    }
    
    /**
     * Get common prefix from list of file names
     * @param names list of file names
     * @return 
     */
    public static String getCommonPrefix(List<String> names) {
	// An empty input list gives an empty name list and therefore "".
	List<String> n = Util.getNames(names);
	if (n == null || n.isEmpty()) {
	    return "";
	}
	// The scan advances index one column at a time and leaves through the returns inside the loop,
	// at the first mismatch or when any name runs out of characters.
	boolean found = false;
	String fileName = n.get(0);
	int index = 0;

	while (!found || index > fileName.length()) {
	    for (Iterator<String> si = n.iterator(); si.hasNext();) {
		String name = si.next();
		// Because the first name is also in the list, reaching its end returns as well, so the
		// result is never longer than the first name.
		if (name.length() > index) {
		    // Example: "report_en" and "report_pl" differ at index 7 ('e' against 'p'), so
		    // substring(0, 7) yields "report_".
		    if (name.charAt(index) != fileName.charAt(index)) {
			return removeZipPrefix(fileName.substring(0, index));
		    }
		} else {
		    return removeZipPrefix(fileName.substring(0, index));
		}
	    }

	    index ++;
	}
	return removeZipPrefix(fileName);
    }

    /**
     * Remove ZipPrefix from filename
     * @param str name of File
     * @return name of file without zip prefix
     */
    public static String removeZipPrefix(String str) {
	// Keeps what follows the first '#', e.g. "archive.zip#doc_en" gives "doc_en"; a string without
	// '#' is returned unchanged.
	if (str.contains("#")) {
	    return str.substring(str.indexOf("#") + 1, str.length());
	} else {
	    return str;
	}
    }

    /**
     * Prepare export file name
     * @param prefix
     * @param suffix
     * @return 
     */
    public static String getExportFileName(String prefix, String suffix) {
	    // Example: ("report", "en") gives "report-en".
	    return prefix+"-"+suffix;
    }
	
	/**
	 * Get Path from file name.
	 * @param fullFileName
	 * @return 
	 */
	public static String getPathFromFileName(String fullFileName) {
		// Everything before the last FileNameParser.FILE_SEPARATOR is returned without the
		// separator; a name with no separator gives "".
		int lastIndexOfFS = fullFileName.lastIndexOf(FileNameParser.FILE_SEPARATOR);
		if (lastIndexOfFS > -1) {
			return fullFileName.substring(0, lastIndexOfFS);
		}
		return "";
	}

    public static String merge(final List<String> s) {
	// Merging with an empty separator makes the trailing separator of merge add nothing, so
	// ["a","b"] gives "ab".
	return merge(s, "");
    }

    public static BufferedReader getReader(InputStream in) {
	try {
	    // Decodes as UTF-8 whatever the platform default is; the checked encoding exception is
	    // rewrapped, so callers need no throws clause.
	    return new BufferedReader(new InputStreamReader(in, "utf-8"));
	} catch (UnsupportedEncodingException e) {
	    throw new IORuntimeException(e);
	}
    }

    public static PrintWriter getWriter(OutputStream out) {
	try {
	    // The second argument turns on autoflush, so each println is flushed through to the
	    // stream.
	    return new PrintWriter(new OutputStreamWriter(out, "utf-8"), true);
	} catch (UnsupportedEncodingException e) {
	    throw new IORuntimeException(e);
	}
    }

    public static InputStream getFileInputStream(final String fileName) {
	try {
	    // The returned stream is owned by the caller, who must close it; a missing file surfaces
	    // as IORuntimeException.
	    return new FileInputStream(fileName);
	} catch (FileNotFoundException f) {
	    throw new IORuntimeException(f);
	}
    }

    public static OutputStream getFileOutputStream(final String fileName) {
	try {
	    return new FileOutputStream(fileName);
	} catch (FileNotFoundException f) {
	    throw new IORuntimeException(f);
	}
    }

    public static InputStream getResourceStream(final String resource) {
	// Resolves against the class loader that loaded Util, so the name is a class-path-relative
	// path without a leading slash.
	return getResourceStream(resource, Util.class.getClassLoader());
    }

    public static InputStream getResourceStream(final String res, ClassLoader ldr) {
	final InputStream stream = ldr.getResourceAsStream(res);
	// A missing resource is turned into ResourceNotFoundException, so callers never receive null.
	if (stream == null) {
	    throw new ResourceNotFoundException(res);
	}
	else
	    return stream;
    }

    public static String getResourcePath(final String res) {
	// URL.getPath returns the path part of the URL without decoding percent escapes, so names
	// containing spaces come back escaped.
	URL resource = Util.class.getClassLoader().getResource(res);
	if (resource == null)
	    throw new ResourceNotFoundException(res);
	else
	    return resource.getPath();
    }


    public static String readAll(Reader reader) {
	try {
	    // Reads in chunks of READ_BUFFER_SIZE chars until read returns -1; the reader is left open
	    // for the caller to close.
	    char[] buffer = new char[READ_BUFFER_SIZE];
	    StringBuilder builder = new StringBuilder();
	    int n;
	    while ((n = reader.read(buffer)) != -1)
		builder.append(buffer, 0, n);
	    return builder.toString();
	} catch (IOException e) {
	    throw new IORuntimeException(e);
	}
    }

    /**
     * Shared chunk size: chars in readAll, bytes in copy.
     */
    public final static int READ_BUFFER_SIZE = 4096;

    public static void copy(final InputStream inputStream, final OutputStream outputStream) {
	try {
	    // Copies until end of input; neither stream is flushed or closed here.
	    byte[] buffer = new byte[READ_BUFFER_SIZE];
	    int n;
	    while ((n = inputStream.read(buffer)) != -1)
		outputStream.write(buffer, 0, n);
	} catch (IOException e) {
	    throw new IORuntimeException(e);
	}
    }

    public static void delete(final String fileName) {
	delete(new File(fileName));
    }

    public static void deleteContents(final String dirName) {
	File dir = new File(dirName);
	// Only the contents are removed and the directory itself remains; a path that is not a
	// directory raises IORuntimeException with the code and the name.
	if (!dir.isDirectory())
	    throw new IORuntimeException("W0034" + dirName);
	deleteContents(dir);
    }

    private static void delete(final File file) {
	// Files are deleted directly, while directories are emptied first because File.delete fails on
	// a non-empty directory; a path that is neither, such as a missing one, is skipped silently.
	if (file.isFile()) {
	    if (!file.delete())
		throw new IORuntimeException("W0032");
	} else if (file.isDirectory()) {
	    deleteContents(file);
	    if (!file.delete())
		throw new IORuntimeException("W0033");
	}
    }

    private static void deleteContents(final File dir) {
	// Each child goes through delete, which recurses into subdirectories, so the whole tree below
	// dir is removed depth-first.
	for (File file : dir.listFiles())
	    delete(file);
    }

    /**
     * Get file extension with dot (.txt)
     * @param fileName 
     */
    public static String getFileExtension(final String fileName) {
	// The extension starts at the last dot and includes it, e.g. "b.tar.gz" gives ".gz"; no dot
	// gives "".
	int i = fileName.lastIndexOf('.');
	return i == -1 ? "" : fileName.substring(i);
    }

    
    /**
     * Get file name without path and extension
     * @param fileName
     * @return 
     */
    public static String getFileName(String fileName) {
	
	// lastIndexOf gives -1 when there is no separator, so the name then starts at index 0; e.g.
	// "/data/report_en.txt" gives "report_en".
	Integer indexOfSeparator = fileName.lastIndexOf(File.separator);
	if (indexOfSeparator == null) {
	    indexOfSeparator = 0;
	}
	Integer indexOfDot = fileName.lastIndexOf(".");
	// A dot that is missing or that lies before the name starts, in a directory part, means no
	// extension, so "/v1.2/readme" gives "readme".
	if (indexOfDot == null || indexOfDot < 0 || indexOfDot < (indexOfSeparator+1)) {
	    indexOfDot = fileName.length();
	}
	return fileName.substring(indexOfSeparator + 1, indexOfDot);
    }

    public static String getFileExtensionWithoutDot(final String fileName) {
        // Example: "a.txt" gives "txt"; no dot gives "".
        int i = fileName.lastIndexOf('.');
	return i == -1 ? "" : fileName.substring(i + 1);
    }
    
    /**
     * Unlike merge, the delimiter goes only between elements: ["a","b"] gives "a,b". Elements are
     * appended as objects, so a null element appears as "null".
     */
    public static String join(final Collection s, final String delimiter) {
	StringBuilder builder = new StringBuilder();
	Iterator iter = s.iterator();
	if (s.size() > 0) {
	    builder.append(iter.next());
	    while (iter.hasNext()) {
		builder.append(delimiter);
		builder.append(iter.next());
	    }
	}
	return builder.toString();
    }
    
    public static <T> void assertListEquals(T[] l1, List<T> l2) {
	// Sizes are compared first so that a length mismatch fails before the iterator can run out;
	// each element failure message then names its index.
	Assert.assertEquals(new Integer(l1.length), new Integer(l2.size()));
	int i = 0;
	Iterator<T> l2iter = l2.iterator();
	for (T s : l1) {
	    T t = l2iter.next();
	    Assert.assertEquals("element " + i + ": ", s, t);
	    i++;
	}
    }

    public static <T> void assertListEquals(List<T> l1, List<T> l2) {
	// Both lists are walked by iterator in step, so this also suits linked lists without indexed
	// access.
	Assert.assertEquals(new Integer(l1.size()), new Integer(l2.size()));
	Iterator<T> l1iter = l1.iterator();
	Iterator<T> l2iter = l2.iterator();
	for (int i = 0; i < l1.size(); ++i) {
	    T t1 = l1iter.next();
	    T t2 = l2iter.next();
	    Assert.assertEquals("element " + i + ": ", t1, t2);
	}
    }

    public static void assertArrayEquals(final byte[] a1, final byte[] a2) {
	// Lengths are checked first, then every byte in turn, with the index in the failure message.
	Assert.assertEquals(Integer.valueOf(a1.length), Integer.valueOf(a2.length));
	for (int i = 0; i < a1.length; ++i)
	    Assert.assertEquals("element " + i + ": ", Byte.valueOf(a1[i]), Byte.valueOf(a2[i]));
    }


    public static List<String> getFilesWithExtension(final String ext, final String dirName) {
	File dir = new File(dirName);
	if (!dir.isDirectory())
	    throw new ExtensionLoadException("Is not a directory: " + dirName);
	// ExtensionFileFilter decides which children match; the absolute paths come back in listFiles
	// order, which the platform does not guarantee.
	File[] childs = dir.listFiles(new ExtensionFileFilter(ext));
	List<String> filesNames = new ArrayList<String>(childs.length);
	for (File child : childs)
	    filesNames.add(child.getAbsolutePath());
	    return filesNames;
    }
    
    public static String getTemporaryDirectory() {
	// Reads the setting from the Root singleton's configuration, so Root must be initialised
	// before any temporary-file helper is called.
	return Root.getInstance().getLogic().getConfiguration().getTemporaryDirectory();
    }

    public static String getTemporaryFile(String prefix, String suffix) {
	try {
	    // File.createTempFile creates the file on disk under a fresh name of prefix, random part
	    // and suffix, and it needs a prefix of at least three characters.
	    return File.createTempFile(prefix, suffix, new File(Root.getInstance().getLogic().getConfiguration().getTemporaryDirectory())).getAbsolutePath();
	} catch (IOException ex) {
	    throw new TemporaryFileCannotBeCreatedException(ex);
	}
    }

    public static String getTemporaryLogFile(String prefix, String suffix) {
	try {
	    // Same as getTemporaryFile, but the file is created in the configured user log directory.
	    return File.createTempFile(prefix, suffix, new File(Root.getInstance().getLogic().getConfiguration().getUserLogDirectory())).getAbsolutePath();
	} catch (IOException ex) {
	    throw new TemporaryFileCannotBeCreatedException(ex);
	}
    }
    
    /**
     * Generate unique file name.
     * @param prefix
     * @param suffix
     * @return 
     */
    public static String getUniqueFileName(String prefix, String suffix) {
	// Date.toString has one-second resolution, so two calls with the same prefix and suffix within
	// the same second return the same name.
	String processDate = new Date().toString().replace(" ", "");
	// A suffix that already contains a dot is used as is; otherwise a dot is inserted, so "txt"
	// becomes ".txt".
	if (suffix.contains(".")) {
	    return (prefix + processDate + suffix);
	} else {
	    return (prefix + processDate + "." + suffix);
	}
    }

    public static String getTemporaryFile(String suffix) {
	// Every temporary file made through the shorter overloads gets the "hetman_" prefix.
	return getTemporaryFile("hetman_", suffix);
    }

    public static String getTemporaryFile() {
	return getTemporaryFile(".tmp");
    }

    public static <T> void unique(List<T> list) {
	// Only adjacent duplicates are removed, by equals: [a, a, b, a] becomes [a, b, a], so the list
	// must be sorted first for full deduplication. The list's iterator must support remove.
	int size = list.size();
	if (size > 0) {
	    Iterator<T> iter = list.iterator();
	    T last = iter.next();
	    while (iter.hasNext()) {
		T current = iter.next();
		if (current.equals(last)) {
		    iter.remove();
		} else {
		    last = current;
		}
	    }
	}
    }
	
    public static <T> void unique(List<T> list, Comparator<T> comparator) {
	// Same as unique above, but two elements count as duplicates when the comparator returns 0.
	int size = list.size();
	if (size > 0) {
	    Iterator<T> iter = list.iterator();
	    T last = iter.next();
	    while (iter.hasNext()) {
		T current = iter.next();
		if (comparator.compare(current, last) == 0) {
			iter.remove();
		} else {
			last = current;
		}
	    }
	}
    }

    public static boolean equal(final Object o1, final Object o2) {
	// Null-safe equality: two nulls are equal, and null never equals a non-null object.
	return o1 == null ? o2 == null : o1.equals(o2);
    }
    
    public static String readFromFile(String fileName) {
	StringBuffer content = new StringBuffer(0);
	try {
	    BufferedReader bufReader = new BufferedReader(new FileReader(fileName));
	    String line = null;
	    // readLine strips line terminators and the lines are joined without them, so a file with
	    // "a" and "b" on two lines reads as "ab". FileReader uses the platform default charset.
	    while ((line = bufReader.readLine()) != null) {
		content.append(line);
	    }
	    bufReader.close();
	} catch(IOException ex) {
	    throw new IORuntimeException(ex);
	}
	return content.toString();
    }

	 /**
     * Writes string to file.
     * 
     * @param content content of the file
     * @param fileName name of the file
	 */
	public static void writeToFile(String content, String fileName) {
	try {
	    // The true flag opens the file in append mode, creating it if absent; the content is
	    // followed by the platform line separator.
	    BufferedWriter bufWriter = new BufferedWriter(new FileWriter(fileName, true));
	    bufWriter.write(content+System.getProperty("line.separator"));
	    bufWriter.close();
	} catch (IOException ex) {
	    throw new IORuntimeException(ex);
	}
	}
	
    /**
     * Children are removed first, since a non-empty directory cannot be deleted. The result is
     * false if any deletion failed, and a path that does not exist also yields false.
     */
    public static boolean removeDirectory(String directoryName) {
	boolean bool = true;
	File dir = new File(directoryName);
	if (dir.isDirectory()) {
	    File[] children = dir.listFiles();
	    for (File f : children) {
		bool &= removeDirectory(f.getAbsolutePath());
	    }
	}
	// The non-short-circuit & still attempts dir.delete even after a child failed to delete.
	return bool & dir.delete();
    }
    
    public static boolean removeDirectory(File dir) {
	return removeDirectory(dir.getAbsolutePath());
    }
    
    /**
     * Evaluates the deadline for a task comparing current time and the parameter. 
     * @param requiredCompletionTime required completion time
     * @return time lag between current time and requiredCompletionTime.
     */
    public static Deadline countDeadline(java.util.Date requiredCompletionTime) {
	
	// If a task does not have a given required completion time the overdue time is 0.
	if (requiredCompletionTime == null)
	    return new Deadline(0, 0, 0);
	
        Calendar calendarNow = Calendar.getInstance();
		Calendar rct = Calendar.getInstance();
		rct.setTime(requiredCompletionTime);
		// delta is positive once the required time has passed and negative before it. Each unit is
		// the whole delta truncated, not a remainder: 90 minutes overdue gives days 0, hours 1,
		// minutes 90, and 30 minutes left gives 0, 0, -30.
		long delta = calendarNow.getTimeInMillis() - rct.getTimeInMillis();
		long minutes = delta/(60*1000);
		long hours = delta/(60*60*1000);
		long days = delta/(60*60*24*1000);

		// TODO: change typecast to elegant code
		return new Deadline((int)days, (int)hours, (int)minutes);
    }
	
	/**
	 * Evaluates the acceptation deadline of a task comparing current time and the given parameter.
	 * @param taskId id of taskid
	 * @return acceptation deadline.
	 */
    public static Deadline countDeadlineOfDecision(java.lang.Long taskId) {
	
        // The filter restricts status history to ASSIGNED entries of this one task.
        TranslationContractFilter filter = new TranslationContractFilter();
        filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationTaskStatusHistoryFilter().addTaskStatusId(TaskStatus.ASSIGNED.getId());
        filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationTaskStatusHistoryFilter().addTaskIdList(taskId);
        List<TranslationTaskStatusHistory> list = TranslationRequestFacade.getInstance().selectTranslationTaskStatusHistory(filter);
		
        // Only the first returned entry is used; with no ASSIGNED entry the result is null, which
        // renderTodoList treats as having no decision cell.
        if (list.size() > 0) {
            TranslationTaskStatusHistory assigned = list.get(0);

            Calendar calendarNow = Calendar.getInstance();
            Calendar rct = Calendar.getInstance();
            rct.setTime(assigned.getTimestamp());
            // Time is measured against the assignment time plus ACCEPTATION_TIME_LIMIT, which is
            // therefore in milliseconds, so the value is negative while the acceptance window is
            // open and positive after it.
            long delta = calendarNow.getTimeInMillis() - (rct.getTimeInMillis()+pl.draberix.hetman.tasks.utils.Util.ACCEPTATION_TIME_LIMIT);
            long minutes = delta/(60*1000);
            long hours = delta/(60*60*1000);
            long days = delta/(60*60*24*1000);

			// TODO: change typecast to elegant code
            return new Deadline((int)days, (int)hours, (int)minutes);
        } else
            return null;
    }
	
	/**
	 * Logs the name of the calling class and method and of the called method.
	 */
	public static void logCallingMethod() {
		// Frame 0 is logCallingMethod itself and frame 1 is the method that called it, so the
		// logged "callee" is always this helper's own name.
		StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
		String calleeMethodName = stackTraceElements[0].getMethodName();
		String callerMethodName = stackTraceElements[1].getMethodName();
		String callerClassName = stackTraceElements[1].getClassName();
		// Logged at FINE level, so the messages appear only when that logger is configured to show
		// FINE.
		Logger.getLogger("pl.draberix.hetman").fine("CallerClassName=" + callerClassName + " , Caller method name: " + callerMethodName);
		Logger.getLogger("pl.draberix.hetman").fine("Callee method name: " + calleeMethodName);
	}
	

	/**
	 * The function produces a comma-separated string of IDs from a given list of IDs.
	 * If the list contains more that 2 IDs (>2) following scheme is followed: ID1-IDN.
	 * Example: list2String({id2, id7}) == "id2,id7", list2String({id2, id7, id10... id99}) == "id2-id99".
	 * @param ids list of IDs
	 * @return string of comma-separated IDs or string of the first and the last Id separated by dash
	 */
    public static String list2String(List<Long> ids) {
		String result = "";
		// With more than two ids, only the first and last are kept, whatever the order: [3, 8, 5]
		// gives "3-5". Two ids give "3,8" and an empty list gives "".
		if (ids.size() > 2) {
			result = ids.get(0) + "-" + ids.get(ids.size() - 1);
		} else {
			for (int index = 0; index < ids.size(); index++) {
				result += ids.get(index) + ((index < ids.size() - 1) ? "," : "");
			}
		}
		return result;
    }

    /** 
     * Renders a todo list.
     * @param taskList list of TranslationTasks
     * @param locale locale
     * @param selectedTaskId TranslationTask Id
     * @return 
     */
	public static String renderTodoList(List<TranslationTask> taskList, String locale, Long selectedTaskId) {
		// One row is built per task, plus a border row between consecutive tasks but not after the
		// last one.
		String todoList = "";
		int taskNum = 0;

		for (TranslationTask task : taskList) {

			// The selected task gets a diamond marker and no click handler; the other rows get
			// selectTask and a tooltip built from message L0492 and the task id.
			if (selectedTaskId != null && selectedTaskId.equals(task.getId())) {
				todoList += "<tr class=\"tasks_todo_list_selected_task\" >";
				todoList += "<td >&diams;</td>";
			} else {
				todoList += "<tr class=\"tasks_todo_list_odd\" onclick=\"selectTask(this);\" title=\"" + pl.draberix.hetman.view.web.Util.getMessage("L0492", locale) + ":&nbsp;" + task.getId() + "\">";
				todoList += "<td ></td>";
			}

			todoList += "<td>";

			todoList += "<input type=\"hidden\" name=\"todoListSelectTaskId\" value=\"" + task.getId() + "\" disabled=\"disabled\"/> ";
			// Language codes are looked up per row through TranslationMemoryFacade and rendered as
			// "source → target".
			todoList += TranslationMemoryFacade.getInstance().selectLanguage(task.getTranslationCompetence().getSrcLanguageId()).getCode();
			todoList += "&rarr;";
			todoList += TranslationMemoryFacade.getInstance().selectLanguage(task.getTranslationCompetence().getTrgLanguageId()).getCode();
			todoList += " </td>";


			// The status icon cell is added only for CONFIRMED or EXECUTED; other statuses add no
			// cell at all.
			if (task.getTaskStatus().getId() == TaskStatus.CONFIRMED.getId()) {
				todoList += "<td><img src=\"/hetman/public/pl/draberix/hetman/ext/core/public/icons/glass/checked.gif\"/></td>";
			} else if (task.getTaskStatus().getId() == TaskStatus.EXECUTED.getId()) {
				todoList += "<td><img src=\"/hetman/public/pl/draberix/hetman/ext/core/public/icons/glass/working.gif\"/></td>";
			}


			// deadlines are shown in days, or in hours or minutes when less than a day

			Deadline decisionDeadline = null;
			// This is null when the task has no ASSIGNED history, and then the decision cell is
			// omitted.
			decisionDeadline = countDeadlineOfDecision(task.getId());
			if (decisionDeadline != null) {
				// Days are shown only when positive; otherwise hours if non-zero, else minutes, so
				// time still left shows as negative hours or minutes, e.g. 3 hours left gives -3
				// with the "h" message.
				if (decisionDeadline.getNumberOfDays() > 0) {

					todoList += "<td>" + countDeadlineOfDecision(task.getId()).getNumberOfDays() + pl.draberix.hetman.view.web.Util.getMessage("d", locale) + "</td>";

				} else if (decisionDeadline.getNumberOfHours() != 0) {

					todoList += "<td>" + decisionDeadline.getNumberOfHours() + pl.draberix.hetman.view.web.Util.getMessage("h", locale) + "</td>";

				} else {

					todoList += "<td>" + decisionDeadline.getNumberOfMinutes() + pl.draberix.hetman.view.web.Util.getMessage("m", locale) + "</td>";

				}

			}

			// countDeadline never returns null; a task without a required completion time gives 0,
			// 0, 0 and renders as 0 with the "m" message.
			Deadline rctDeadline = countDeadline(task.getRequiredCompletionTime());
			if (rctDeadline != null) {
				if (rctDeadline.getNumberOfDays() > 0) {

					todoList += "<td>" + rctDeadline.getNumberOfDays() + pl.draberix.hetman.view.web.Util.getMessage("d", locale) + "</td>";

				} else if (rctDeadline.getNumberOfHours() != 0) {

					todoList += "<td>" + rctDeadline.getNumberOfHours() + pl.draberix.hetman.view.web.Util.getMessage("h", locale) + "</td>";

				} else {
					todoList += "<td>" + rctDeadline.getNumberOfMinutes() + pl.draberix.hetman.view.web.Util.getMessage("m", locale) + "</td>";
				}
			}

			todoList += "</tr>";

			taskNum++;

			// taskNum counts the rows written so far, so the border row is skipped after the final
			// task.
			if (taskNum < taskList.size()) {
				todoList += "<tr class=\"tasks_todo_list_border\">";
				todoList += "<td ></td>";
				todoList += "<td ></td>";
				todoList += "<td ></td>";
				todoList += "<td ></td>";
				todoList += "<td ></td>";
				todoList += "</tr>";
			}

		}
		return todoList;
    }
    
    /**
     * Add new language to the database.
     * Load language from tmx file.
     * @param tmx 
     */
    public static void addLanguages(Tmx tmx) {
	try {
	    // Collects each distinct lang value from every tuv, in order of first appearance.
	    List<Tu> tuList = tmx.getBody().getTu();
	    // add lang if not exist
	    List<String> langList = new ArrayList<String>();

	    Iterator<Tu> tuIt = tuList.iterator();
	    while(tuIt.hasNext()) {
		List<Tuv> tuvList = tuIt.next().getTuv();
		Iterator<Tuv> tuvIt = tuvList.iterator();
		while (tuvIt.hasNext()) {
		    String lang = tuvIt.next().getLang();
		    if (!langList.contains(lang)) {
			langList.add(lang);
		    }
		}
	    }


	    Iterator<String> langIt = langList.iterator();
	    while (langIt.hasNext()) {
		String lang = langIt.next();
		// selectLanguage serves as an existence check, and only LanguageNotFoundException leads to
		// inserting a new Language built from the code.
		try {
		    // is it in system?
		    LanguageDAO.getInstance().selectLanguage(lang);
		} catch (LanguageNotFoundException ex) {
			Logger.getLogger("pl.draberix.hetman").info("Add new language: " + lang);
		    Language lan = new Language(lang);
		    LanguageDAO.getInstance().insertLanguage(lan);
		}
	    }
	} catch (Exception ex) {
		// Any other failure is logged as a warning and swallowed; languages inserted before it
		// stay in the database.
		Logger.getLogger("pl.draberix.hetman").warning(ex.getMessage());
	}
    }
    
    /**
     * Get Document with type and id from tmx file.
     * If the document doesn't exist and createIfMissing is set, create one;
     * otherwise fall back to the default document for the type.
     * @param tmx
     * @param createIfMissing
     * @return 
     */
    public static Document getDocument(Tmx tmx, boolean createIfMissing) {
	Document doc;
	// The id and the type come from the tmx Util helpers. The header creationid is parsed as a
	// Long, and a non-numeric value throws NumberFormatException out of this method.
	Long docId = pl.draberix.hetman.logic.tmx.Util.getDocumentId(tmx);
	DocumentType docType = pl.draberix.hetman.logic.tmx.Util.getDocumentType(tmx);
	User user = UserDAO.getInstance().selectUser(Long.parseLong(tmx.getHeader().getCreationid()));
	String documentName;
	try {
	    // The name is the first content item of the "tmx-source-url" property; an absent property
	    // or a non-String item gives "default".
	    List<?> content = pl.draberix.hetman.logic.tmx.Util.getProperty(tmx, "tmx-source-url").getContent();
	    documentName = (String) content.get(0);
	} catch (Exception ex){
	    documentName = "default";
	}
	// try get exist document	
	try {
	    // A missing id skips the lookup and goes straight to the fallback below.
	    if (docId != null) {
		doc = DocumentDAO.getInstance().selectDocument(docId);
	    } else {
		doc = null;
	    }
	} catch (DocumentNotFoundException ex) {
	    // The new document keeps the TMX's id through insertDocumentWithId, so a later call with
	    // the same TMX finds it through selectDocument.
	    if (createIfMissing) {
		doc = Root.getInstance().getLogic().getEntityFactory().createDocument(user.getId(), documentName);
		doc.setId(docId);
		doc.setDocumentType(docType, user.getId());
		DocumentDAO.getInstance().insertDocumentWithId(doc);
	    } else {
		doc = null;
	    }
	}
	// Fallback by type: document id 1 for DocumentType.DOCUMENT and id 2 for any other type.
	if (doc == null) {
	    if (docType.equals(DocumentType.DOCUMENT))
		doc = DocumentDAO.getInstance().selectDocument(1L);
	    else
		doc = DocumentDAO.getInstance().selectDocument(2L);
	}
		// The whole TMX is turned into a string before the call, even when FINE logging is
		// disabled.
		Logger.getLogger("pl.draberix.hetman").fine(pl.draberix.translators.tmx.ws.util.Util.tmxToString(tmx) + "\nDocument for tmx: " + doc.getId() + ", documentType: " + doc.getDocumentType());
	
	return doc;
    }
    
    /**
     * Check if byte array is a binary data.
     * Counts the control bytes and considers the data binary when that count
     * divided by the data length exceeds 0.5.
     * @param data
     * @return 
     */
    public static boolean isBinary(byte[] data) {
		boolean binary = false;
		
		try {
		// The count is divided by data.length, so the data is binary when more than half of its
		// bytes are non-printable. Tab, line feed and carriage return count as printable, and so
		// do bytes 0x80-0xFF (negative as Java bytes), which are letters in UTF-8 and in the
		// 8-bit encodings that the detectors know.
		double length = data.length;
		// Kept as doubles so that the ratio below is a fractional division, not an integer one.
		double non_printable = 0.0;
			for(int i = 0; i < data.length; i++) {
				byte b = data[i];
				if (b >= 0 && b < 32 && b != '\t' && b != '\n' && b != '\r') // the first 32 chars, except tab and line breaks, are non-printable
					non_printable += 1.0;
			}
			// The test is strict, so exactly half does not count as binary; for an empty array 0/0
			// is NaN, the comparison is false and the result is not binary.
			if (non_printable/length > 0.5)
				binary = true;
		}
		catch(Exception e) {
			// Any exception, such as a null array, is printed and reported as not binary.
			e.printStackTrace();
			binary = false;
		}
		return binary;
    }
}
