/*
 * Cuts text at every period, exclamation mark or question mark, dropping the marks and ignoring
 * the language; empty pieces between adjacent marks are kept, but trailing ones are not.
 */
package pl.draberix.synat.aligner.langtools;

import java.util.ArrayList;
import java.util.List;

public class EasySplitter implements Splitter
{
	@Override
	public List<String> split(String Text, String lang)
	{
		List<String> result = new ArrayList<String>();
		String[] sentences = Text.split("[\\.\\!\\?]");
		for(int i=0; i<sentences.length; i++){
			result.add(sentences[i]);
		}
		return result;
	}
}
