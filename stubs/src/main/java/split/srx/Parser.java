/*
 * Replacement for the SRX parser of the old loomchild "segment" API (package split.srx), which no
 * registry serves. It hands on to net.loomchild.segment's SrxAnyParser (SRX 1.0 and 2.0).
 */
package split.srx;

import java.io.Reader;

import loomchild.util.exceptions.IORuntimeException;

import net.loomchild.segment.srx.io.SrxAnyParser;

/**
 * Reads SRX documents.
 */
public class Parser {

	private static final Parser INSTANCE = new Parser();

	private Parser() {
	}

	public static Parser getInstance() {
		return INSTANCE;
	}

	/**
	 * Parses the SRX document read from reader. An input error is thrown as IORuntimeException.
	 */
	public Document parse(final Reader reader) {
		try {
			return new Document(new SrxAnyParser().parse(reader));
		} catch (net.loomchild.segment.util.IORuntimeException e) {
			throw new IORuntimeException((java.io.IOException) e.getCause());
		}
	}

}
