/*
 * Splits text into sentences with SRX rules that the constructor parses once from the sentence.srx
 * resource next to this class; each split call picks the rule set for the given language, walks an
 * SRX splitter over the text and collects the pieces.
 */
package pl.draberix.synat.aligner.langtools;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import split.srx.Document;
import split.srx.LanguageMap;
import split.srx.LanguageRule;
import split.srx.MapRule;
import split.srx.Parser;
import split.srx.SrxSplitter;

public class RuleSplitter implements Splitter {
	
	MapRule mapRule;
	
	public RuleSplitter(){
        Reader reader = new InputStreamReader(RuleSplitter.class.getResourceAsStream("sentence.srx"));
        Document doc = Parser.getInstance().parse(reader);
        mapRule = doc.getSingletonMapRule();
	}
	
	@Override
	public List<String> split(String Text, String lang) {
        LanguageMap languageMap = mapRule.getLanguageMap(lang);
        LanguageRule languageRule = languageMap.getLanguageRule();
        SrxSplitter splitter = new SrxSplitter(languageRule, Text);
        List<String> result = new ArrayList<String>();
        while (splitter.hasNext()) { //tutaj i dole jest prosty iterator po liście rozbić
            String sentence = splitter.next().trim();
            // Pieces are trimmed before the emptiness check, so whitespace-only pieces are dropped
            // too.
            if (sentence != null && !sentence.equals(""))
                result.add(sentence);
        }
        return result;
	}
	
}
