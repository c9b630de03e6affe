/*
 * Common contract of the sentence splitters: break a text into sentence strings for a language
 * code.
 */
package pl.draberix.synat.aligner.langtools;

import java.util.List;

public interface Splitter
{
	public List<String> split(String Text, String lang);
}
