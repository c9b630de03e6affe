/*
 * Two static string replacers. replace treats what as a regex and replaceTo as a Matcher
 * replacement, so "$1" inserts the first group. replaceChar replaces literal text.
 */
package pl.draberix.hetman.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Replacer {
	Replacer() {
	}
	
	public static String replace(String s, String what, String replaceTo){
		Pattern p = Pattern.compile(what);
		Matcher m = p.matcher(s);
		return m.replaceAll(replaceTo);
	}
	
	public static String replaceChar(String s, String what, String replaceTo) {
	    int lastPos = 0;
	    int foundAt;
	    StringBuffer sb = new StringBuffer();
	    while ((foundAt = s.indexOf(what, lastPos)) >= 0) {
	      sb.append(s.substring(lastPos, foundAt));
	      sb.append(replaceTo);
	      // Scanning resumes after the match, so inserted text is not searched again, e.g.
	      // replacing "*" with "**" in "a*b" gives "a**b".
	      lastPos = foundAt + what.length();
	    }
	    sb.append(s.substring(lastPos));
	    return sb.toString();
	}
	
	public static void main(String[] args) {
		String replace = Replacer.replace("<h1>XXXX</h1>", "(<h[1-6]*>)", "<span class=\"nht-globalizator\">$1");
		replace = Replacer.replace(replace, "(</h[1-6]*>)", "$1</span>");
		System.out.println(replace);
	}
}
