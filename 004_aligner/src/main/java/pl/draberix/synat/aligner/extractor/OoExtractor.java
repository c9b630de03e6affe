package pl.draberix.synat.aligner.extractor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Extracts textual content from OpenOffice (OpenDocument) files: *.odt, *.ods, *.odp and the
 * like. The text is read from the content.xml part of the package, with no office running:
 * every paragraph and heading, table cells and text boxes included, ends with a Windows line
 * terminator.
 *
 */
public class OoExtractor extends AbstractExtractor {

	/**
	 * Elements are matched by this namespace URI, not by the text: prefix, so any prefix in the
	 * file works.
	 */
	private static final String TEXT_NAMESPACE = "urn:oasis:names:tc:opendocument:xmlns:text:1.0";
	private static final String LINE_END = "\r\n";

	/* (non-Javadoc)
	 * @see pl.draberix.synat.aligner.extractor.AbstractExtractor#extractText(java.io.File)
	 */
	@Override
	public String extractText(File file) throws Exception {
		ZipFile zipFile = new ZipFile(file);
		try {
			ZipEntry contentEntry = zipFile.getEntry("content.xml");
			// An archive without content.xml, such as a plain zip, fails here instead of giving
			// empty text.
			if (contentEntry == null) {
				throw new FileNotFoundException("content.xml not found in " + file.getPath());
			}
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Needed for uri and localName to be filled in. Without it no element would match
			// TEXT_NAMESPACE.
			factory.setNamespaceAware(true);
			TextHandler handler = new TextHandler();
			InputStream contentStream = zipFile.getInputStream(contentEntry);
			factory.newSAXParser().parse(contentStream, handler);
			contentStream.close();
			return handler.getText();
		} finally {
			// Runs on every path, including a parse error. Closing the zip file also closes the
			// streams it opened.
			zipFile.close();
		}
	}

	/**
	 * Collects the character data inside text:p and text:h elements. text:s, text:tab and
	 * text:line-break stand for spaces, a tab and a line break.
	 */
	private static class TextHandler extends DefaultHandler {
		private StringBuilder text = new StringBuilder();
		// Paragraphs may nest (a note or a text box inside a paragraph).
		private int paragraphDepth = 0;

		public String getText() {
			return text.toString();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if (!TEXT_NAMESPACE.equals(uri)) {
				return;
			}
			if (localName.equals("p") || localName.equals("h")) {
				// A counter, not a flag, so that the end of a nested paragraph does not stop
				// collecting the outer one.
				paragraphDepth++;
			} else if (paragraphDepth > 0) {
				if (localName.equals("s")) {
					String count = attributes.getValue(TEXT_NAMESPACE, "c");
					// text:c is the number of spaces, and one when it is missing: c="3" appends
					// three. A value that is not a number throws NumberFormatException.
					int spaces = count == null ? 1 : Integer.parseInt(count);
					for (int i = 0; i < spaces; i++) {
						text.append(' ');
					}
				} else if (localName.equals("tab")) {
					text.append('\t');
				} else if (localName.equals("line-break")) {
					text.append(LINE_END);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if (TEXT_NAMESPACE.equals(uri) && (localName.equals("p") || localName.equals("h"))) {
				paragraphDepth--;
				// Every closing paragraph adds a line end, so a nested one splits the text of the
				// paragraph around it.
				text.append(LINE_END);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (paragraphDepth > 0) {
				// characters may deliver one text run in several calls. Appending every piece
				// keeps the run whole.
				text.append(ch, start, length);
			}
		}
	}
}
