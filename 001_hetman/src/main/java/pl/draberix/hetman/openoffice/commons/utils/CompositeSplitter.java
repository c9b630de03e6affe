/*
 * Splits a paragraph into segments using SRX rules read once from a classpath resource. The
 * constructor parses the file into its single map rule. Each split call looks up the language map
 * for the given language, takes its language rule, runs an SrxSplitter over the paragraph and
 * collects every segment it yields. A language with no map or no rule makes split return null
 * rather than an empty list, so callers must tell the two apart.
 */
package pl.draberix.hetman.openoffice.commons.utils;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.openoffice.commons.exceptions.LanguageMapNotExistsException;
import pl.draberix.hetman.openoffice.commons.exceptions.LanguagerRuleNotExistsException;
import pl.draberix.hetman.openoffice.commons.exceptions.SrxSplitterCreationException;
import pl.draberix.hetman.openoffice.commons.interfaces.Splitter;

import split.srx.LanguageMap;
import split.srx.LanguageRule;
import split.srx.MapRule;
import split.srx.Parser;
import split.srx.SrxSplitter;

public class CompositeSplitter implements Splitter{
	
	private String srxFileName;
	private MapRule mapRule;
	
    public CompositeSplitter(String srxFile) {
		this.srxFileName = srxFile;
		BufferedReader bufferedReader = pl.draberix.hetman.util.Util.getReader(pl.draberix.hetman.util.Util.getResourceStream(srxFile));
		Parser parser = Parser.getInstance();
		mapRule = parser.parse(bufferedReader).getSingletonMapRule();
	}
    
	private SrxSplitter getSrxSplitter(String paragraph, String language) throws LanguageMapNotExistsException, LanguagerRuleNotExistsException, SrxSplitterCreationException {	
		// The local called mapRule holds a LanguageMap and shadows the field of the same name.
		LanguageMap mapRule = this.mapRule.getLanguageMap(language);
		if(mapRule == null) {
			// Each of these exceptions carries the rules file name and the language, and split
			// turns all of them into a null result.
			throw new LanguageMapNotExistsException(srxFileName, language);
		}
		LanguageRule languageRule = mapRule.getLanguageRule();
		if(languageRule == null) {
			throw new LanguagerRuleNotExistsException(srxFileName, language);
		}
		SrxSplitter srxSplitter = new SrxSplitter(languageRule, paragraph);
		if (srxSplitter == null) {
			throw new SrxSplitterCreationException(srxFileName, language);
		}
		return srxSplitter;
	}
	
	public List<String> split(String paragraph, String language) {
        List<String> result;
		try {
			result = new ArrayList<String>();
			SrxSplitter srxSplitter = getSrxSplitter(paragraph, language);
			while (srxSplitter.hasNext()) { 
	        	result.add(srxSplitter.next());
			}
		} catch (SrxSplitterCreationException e) {
			//TODO write a test
			return null;
		} catch (LanguageMapNotExistsException e) {
			//TODO write a test
			return null;
		} catch (LanguagerRuleNotExistsException e) {
			//TODO write a test
			return null;
		}
		return result;

	}		
}
