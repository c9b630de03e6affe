/*
 * Manual driver for the SRX splitter. It parses sentence.srx from resources, takes the rule for
 * language "pl", splits a fixed local text file, and prints every segment between segment markers,
 * numbered from 1.
 */
package pl.draberix.hetman.test;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import pl.draberix.hetman.util.Util;

import split.splitter.Splitter;
import split.srx.LanguageRule;
import split.srx.MapRule;
import split.srx.Parser;
import split.srx.SrxSplitter;

public class SplitterTest {
	public static final String SRX_FILE_NAME = "sentence.srx";
	public static final String TEST_FILE_NAME = "/home/tester/htmltest/splitterSample";

	public static void main(String args[]) throws Exception {
		BufferedReader br = Util.getReader(Util.getResourceStream(SRX_FILE_NAME));
		MapRule mr = Parser.getInstance().parse(br).getSingletonMapRule();
		LanguageRule lrPl = mr.getLanguageMap("pl").getLanguageRule();
		Splitter splitter = new SrxSplitter(
				lrPl,
				new BufferedReader(new InputStreamReader(new FileInputStream(TEST_FILE_NAME))));
		// The counter only labels the output; it starts at 1 and grows once for each segment
		// returned by next.
		int i = 1;
		while (splitter.hasNext()) {
			String segment = splitter.next();
			System.out.println("[segment nr " + i + "]" + segment + "[/segment]");
			i++;
		}
	}
}
