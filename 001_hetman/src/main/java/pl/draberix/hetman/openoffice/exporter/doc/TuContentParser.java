/*
 * Splits TU content into plain text pieces and img tags, and resolves a tag to an image path with
 * its size inside a document's archive directory. getTag yields the pieces the paragraph exporter
 * iterates over, and getURL decides for each piece whether it goes in as an image.
 */
package pl.draberix.hetman.openoffice.exporter.doc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.draberix.hetman.Root;

public class TuContentParser {
	/**
	 * Read from the application configuration when the class is first initialised.
	 */
	private static final String ARCHIVE_DIR = Root.getInstance().getLogic().getConfiguration()
			.getArchiveDirectory() + "/";
	/**
	 * IMAGE1 needs text before a tag, IMAGE2 text after it, and IMAGE3 a tag alone; the greedy
	 * first group makes IMAGE1 split off the last tag first.
	 */
	private static final String IMAGE1 = "(.+)(<img src=\".+\".+/>)(.*)";
	private static final String IMAGE2 = "(.*)(<img src=\".+\".+/>)(.+)";
	private static final String IMAGE3 = "(<img src=\".+\".+/>)";
	private static final String URL = "<img src=\"(.+)\" width=(\\d+) height=(\\d+)/>";

	public static List<String> getTag(String content){
		List<String> txt = new ArrayList<String>();
		Pattern pattern = Pattern.compile(IMAGE1, Pattern.DOTALL);
		Matcher matcher = pattern.matcher(content);

		// Each nonempty group is split again recursively, and a piece without a tag comes back
		// empty and is kept whole. E.g. "ab<img src="x" width=1 height=2/>cd" yields [ab, tag,
		// cd].
		if(matcher.matches()){
			for(int i=1;i<matcher.groupCount()+1; ++i){
				String a = matcher.group(i);
				if(!a.equals("")){
					List<String> txt2 = getTag(a);
					if(txt2.isEmpty()){
						txt.add(a);
					}
					txt.addAll(txt2);
				}
			}
		}else{
			pattern = Pattern.compile(IMAGE2, Pattern.DOTALL);
			matcher = pattern.matcher(content);
			if(matcher.matches()){
				for(int i=1;i<matcher.groupCount()+1; ++i){
					String a = matcher.group(i);
					if(!a.equals("")){
						List<String> txt2 = getTag(a);
						if(txt2.isEmpty()){
							txt.add(a);
						}
						txt.addAll(txt2);
					}
				}
			}else{
				pattern = Pattern.compile(IMAGE3, Pattern.DOTALL);
				matcher = pattern.matcher(content);
				if(matcher.matches()){
					String a = matcher.group(1);
					if(!a.equals("")){
						txt.add(a);
					}
				}
			}
		}
		return txt;
	}
	
	public static boolean getURL(String img, List<String> url, Long documentId){
		Pattern pattern = Pattern.compile(URL);
		Matcher matcher = pattern.matcher(img);
		if (matcher.matches()) {
			// Images sit in a bucket per hundred documents: documentId 1234 gives ARCHIVE_DIR +
			// "12/document_1234/".
			String dir = ARCHIVE_DIR + documentId/100 + "/document_"+ documentId+"/";
			if (!isInsideDirectory(dir, matcher.group(1))) {
				return false;
			}
			// The entry is path, width and height joined by commas, e.g.
			// ".../document_1234/a.png,10,20".
			String image = dir+matcher.group(1)+","+matcher.group(2)+","+matcher.group(3);
			url.add(image);
			return true;
		}
		return false;
	}

	private static boolean isInsideDirectory(String dir, String name) {
		try {
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			// Walks up from the target's parent, so a name that resolves to base itself, or
			// outside it once ".." and links are canonicalised, gives false.
			for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
				if (f.equals(base)) {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Prints each piece getTag splits a sample string into, one per line.
	 */
	public static void main(String[] args){
		String test = "fdf\r\n\rfdsdf\r\nfdsafd<img src=\"dfsdf.fdsfsad\"/>sfsdfsd<img src=\"dfsdf.fdsfsad\"/><img src=\"dfsdf.fdsfsad\"/>ewqeqw<img src=\"dfsdf.fdsfsad\"/>-|";
		for(String aa: getTag(test)){
			System.out.println(aa);
		}
	}

}
