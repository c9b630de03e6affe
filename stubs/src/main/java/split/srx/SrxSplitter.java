/*
 * Replacement for the SRX splitter of the old loomchild "segment" API (package split.srx), which
 * no registry serves. It hands on to net.loomchild.segment's SrxTextIterator; reading from a
 * Reader is streamed with that library's default buffer (1 MiB, the longest possible segment).
 */
package split.srx;

import java.io.IOException;
import java.io.Reader;

import loomchild.util.exceptions.IORuntimeException;

import net.loomchild.segment.TextIterator;
import net.loomchild.segment.srx.SrxTextIterator;

import split.splitter.Splitter;

/**
 * Splits a text into segments by one language rule. Whitespace after a break starts the next
 * segment.
 */
public class SrxSplitter implements Splitter {

	private final TextIterator iterator;

	public SrxSplitter(final LanguageRule languageRule, final CharSequence text) {
		iterator = new SrxTextIterator(languageRule.getDocument(), LanguageRule.ANY_LANGUAGE, text);
	}

	public SrxSplitter(final LanguageRule languageRule, final Reader reader) {
		iterator = new SrxTextIterator(languageRule.getDocument(), LanguageRule.ANY_LANGUAGE, reader);
	}

	public boolean hasNext() {
		try {
			return iterator.hasNext();
		} catch (net.loomchild.segment.util.IORuntimeException e) {
			throw new IORuntimeException((IOException) e.getCause());
		}
	}

	/**
	 * Returns the next segment, or null after the last one.
	 */
	public String next() {
		if (!hasNext()) {
			return null;
		}
		try {
			return iterator.next();
		} catch (net.loomchild.segment.util.IORuntimeException e) {
			throw new IORuntimeException((IOException) e.getCause());
		}
	}

}
