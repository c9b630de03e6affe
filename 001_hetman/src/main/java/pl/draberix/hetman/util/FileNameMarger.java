/*
 * Reduces paths to bare file names and builds file names. getCommonPrefix sends each path through
 * getNames, then returns the longest start that all the names share. getAlignedDocumentFileName
 * joins a name, a language id and an extension. JUnit tests sit in the same class.
 */
package pl.draberix.hetman.util;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class FileNameMarger {
  
  /**
   * Takes the text between the last "/" and the last "."; when lastIndexOf returns -1, the start
   * becomes 0 or the end becomes the full length, e.g. "dir/a.b.txt" gives "a.b".
   */
  private static List<String> getNames(List<String> paths) {
    List<String> names = new LinkedList<String>();
    for (String path : paths) {
      Integer slash = path.lastIndexOf("/");
      Integer dot = path.lastIndexOf(".");
      slash = (slash == null) ? 0 : slash;
      dot = (dot == null || dot < 0) ? path.length() : dot;
      names.add(path.substring(slash + 1, dot));
    }
    return names;
  }
  
  public static String getCommonPrefix(List<String> paths) {
    List<String> names = getNames(paths);
    if (names == null || names.isEmpty()) {
      return "";
    }
    
    String name = names.get(0);
    boolean equals = false;
    int i = 0;
    
    // runs until some name differs from the first one or is exhausted
    while (!equals || i > name.length()) {
      for (String n : names) {
        if (n.length() > i) {
          if (n.charAt(i) == name.charAt(i)) continue;
          // The first mismatch ends the search, e.g. "abcx" and "abd" agree at 0 and 1 and differ
          // at 2, giving "ab"; a name with no character at i ends it the same way.
          return n.substring(0, i);
        }
        else return n.substring(0, i);
      }
      i++;
    }
    
    return name;
  }
  
  public static String getAlignedDocumentFileName(String documentName, Long languageId, 
      String extension) {
    return documentName + "-" + languageId + "." + extension;
  }
  
  @Test
  public void testMergeName() {
    String qwe = "qwe";
    Assert.assertEquals(qwe  + "fd", getCommonPrefix(Arrays.asList(qwe + "fd.tm")));
  }
  
  @Test
  public void testGetName() {
    String n1 = "qwe";
    String n2 = "doc";
    Long id = 3L;
    Assert.assertEquals(getAlignedDocumentFileName(n1, id, n2), 
        n1 + "-" + id + "." + n2);
  }
}
