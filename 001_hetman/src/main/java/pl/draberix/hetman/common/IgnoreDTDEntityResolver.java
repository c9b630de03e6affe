package pl.draberix.hetman.common;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Answers every external entity, such as a DTD, with empty content, so that nothing is fetched
 * while parsing.
 */
public class IgnoreDTDEntityResolver implements EntityResolver {

	/**
	 * Returns an empty reader rather than null, since a null result would make the parser open the
	 * systemId itself.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}
}
