/*
 * Splits text into segments using SRX rules. The constructor parses the bundled sentence.srx
 * resource once. Each split call then picks that document's rule for the given language and drains
 * a new splitter into a list.
 */
package pl.draberix.hetman.logic;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.util.Util;
import split.splitter.Splitter;
import split.srx.LanguageRule;
import split.srx.Parser;
import split.srx.SrxSplitter;

/**
 * Class encapsulating the logic of the splitter library.
 */
public class SplitterFacade {
	
	public static final String DEFAULT_SRX_FILE_NAME = "sentence.srx";
	
	private split.srx.Document defaultSrxDocument;
	
	public SplitterFacade() {
		BufferedReader defaultSrxFile =
			Util.getReader(Util.getResourceStream(DEFAULT_SRX_FILE_NAME));
		defaultSrxDocument = Parser.getInstance().parse(defaultSrxFile);
	}
	
	public List<String> split(String language, String text) {
		LanguageRule languageRule = defaultSrxDocument.getSingletonMapRule().
		    getLanguageMap(language).getLanguageRule();
		// A new splitter is made on each call because it is built around the text it iterates.
		Splitter splitter = new SrxSplitter(languageRule, text);
		List<String> segments = new ArrayList<String>();
		while (splitter.hasNext()) {
			segments.add(splitter.next());
		}

		return segments;
    }


}
