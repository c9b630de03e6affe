/*
 * Collects edits on one Writer document: bulk removal of footnotes, endnotes and annotation
 * fields, and insertion of new footnotes, endnotes, annotations, text frames and paragraphs. The
 * constructor looks up the footnote and endnote suppliers, the document text, its service factory
 * and one text cursor. putFrame and putNewParagraph share that cursor, so each sees where the
 * other left it. putAnnotation is static and builds everything it needs from the component it is
 * given.
 */
package pl.draberix.hetman.openoffice.exporter.doc;

import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XEnumeration;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XEndnotesSupplier;
import com.sun.star.text.XFootnote;
import com.sun.star.text.XFootnotesSupplier;
import com.sun.star.text.XParagraphCursor;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextField;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.text.XTextFrame;
import com.sun.star.uno.UnoRuntime;

import pl.draberix.hetman.openoffice.commons.utils.OOUtil;

public class ElementWarehouse {
	private XFootnotesSupplier xFootnotesSupplier;
	private XTextDocument xTextDocument;
	private XText xText;

	private XTextCursor xTextCursor;
	private XMultiServiceFactory mxDocFactory;
	private XComponent xComponent;
	/**
	 * footnotes and endnotes hold the count last read during removal, not a live value.
	 */
	private int footnotes;
	private int endnotes;
	private XEndnotesSupplier xEndnotesSupplier;
	private XTextFieldsSupplier xFieldSupplier;
	private XEnumeration xEnum;
	/**
	 * Counts disposed annotations. It is only ever incremented, so it accumulates across calls to
	 * removeAnnotation.
	 */
	private int annootation;

	public ElementWarehouse(XComponent xComponent) {
		this.xComponent = xComponent;
		xFootnotesSupplier = (XFootnotesSupplier) UnoRuntime.queryInterface(
				XFootnotesSupplier.class, xComponent);
		xEndnotesSupplier = (XEndnotesSupplier) UnoRuntime.queryInterface(
				XEndnotesSupplier.class, xComponent);
		xTextDocument = (XTextDocument) UnoRuntime.queryInterface(
				XTextDocument.class, xComponent);
		xText = xTextDocument.getText();
		mxDocFactory = (XMultiServiceFactory) UnoRuntime.queryInterface(
				XMultiServiceFactory.class, xTextDocument);
		// Single cursor shared by putFrame and putNewParagraph; putNewParagraph moves it to the
		// start of the text.
		xTextCursor = xText.createTextCursor();
	}

	public void removeAll() {
		removeFootnotes();
		removeEndnotes();
		removeAnnotation();
	}

	/**
	 * Always disposes the note at index 0 and then reads the count again, because removing a note
	 * shifts the rest down. The loop ends when the count reaches 0, so 3 footnotes take three
	 * passes.
	 */
	public void removeFootnotes() {
		footnotes = xFootnotesSupplier.getFootnotes().getCount();
		while (footnotes > 0) {
			try {
				XFootnote xFootnote = (XFootnote) UnoRuntime.queryInterface(
						XFootnote.class,
						xFootnotesSupplier.getFootnotes().getByIndex(0));
				xFootnote.dispose();
				footnotes = xFootnotesSupplier.getFootnotes().getCount();
			} catch (com.sun.star.lang.IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (WrappedTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same index-0 removal loop as removeFootnotes, applied to the endnote collection; endnotes
	 * are handled through XFootnote as well.
	 */
	public void removeEndnotes() {
		endnotes = xEndnotesSupplier.getEndnotes().getCount();
		while (endnotes > 0) {
			try {
				XFootnote xFootnote = (XFootnote) UnoRuntime.queryInterface(
						XFootnote.class,
						xEndnotesSupplier.getEndnotes().getByIndex(0));
				xFootnote.dispose();
				endnotes = xEndnotesSupplier.getEndnotes().getCount();
			} catch (com.sun.star.lang.IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (WrappedTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates a fresh enumeration over every text field and disposes only those supporting the
	 * Annotation service, leaving other field types in place.
	 */
	public void removeAnnotation() {
		xFieldSupplier = (XTextFieldsSupplier) UnoRuntime.queryInterface(
				XTextFieldsSupplier.class, xComponent);
		xEnum = xFieldSupplier.getTextFields().createEnumeration();
		while (xEnum.hasMoreElements()) {
			try {

				XTextField xField = (XTextField) UnoRuntime.queryInterface(
						XTextField.class, xEnum.nextElement());
				if (((XServiceInfo) UnoRuntime.queryInterface(
						XServiceInfo.class, xField)).supportsService("com.sun.star.text.TextField.Annotation")) {
					annootation++;

					if (xField.getAnchor() == null)
						System.out.println("anchor null");
					xField.dispose();
				}
			} catch (NoSuchElementException e) {
				e.printStackTrace();
			} catch (WrappedTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inserts one empty footnote at the given cursor only when noteNumber is not below the current
	 * count, so an existing note at that index is left alone. With 3 footnotes, noteNumber 3 adds
	 * a fourth and noteNumber 1 adds nothing. Creation and insertion errors are printed and
	 * swallowed.
	 */
	public void putFootnotes(XTextCursor xTextCursorNote, Integer noteNumber) {
		xFootnotesSupplier = (XFootnotesSupplier) UnoRuntime.queryInterface(
				XFootnotesSupplier.class, xComponent);
		Integer count = xFootnotesSupplier.getFootnotes().getCount();
		if (noteNumber >= count) {
			try {
				XFootnote xFootnote = (XFootnote) UnoRuntime.queryInterface(
						XFootnote.class,
						mxDocFactory.createInstance("com.sun.star.text.Footnote"));
				XTextContent xTextContent = (XTextContent) UnoRuntime
						.queryInterface(XTextContent.class, xFootnote);
				xText.insertTextContent(xTextCursorNote, xTextContent, false);
			} catch (com.sun.star.uno.Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Endnote counterpart of putFootnotes: it creates a com.sun.star.text.Endnote under the same
	 * count check.
	 */
	public void putEndnotes(XTextCursor xTextCursorNote, Integer noteNumber) {
		xEndnotesSupplier = (XEndnotesSupplier) UnoRuntime.queryInterface(
				XEndnotesSupplier.class, xComponent);
		Integer count = xEndnotesSupplier.getEndnotes().getCount();
		if (noteNumber >= count) {
			try {
				XFootnote xFootnote = (XFootnote) UnoRuntime.queryInterface(
						XFootnote.class,
						mxDocFactory.createInstance("com.sun.star.text.Endnote"));
				XTextContent xTextContent = (XTextContent) UnoRuntime
						.queryInterface(XTextContent.class, xFootnote);
				xText.insertTextContent(xTextCursorNote, xTextContent, false);
			} catch (com.sun.star.uno.Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Static, so it derives the document text and service factory from xDoc itself. Content is set
	 * before insertTextContent, so the annotation goes in already filled at the cursor.
	 */
	public static void putAnnotation(XComponent xDoc, XTextCursor xTextCursor,
			String noteText) {

		XTextDocument xTextDocument;
		XText xText;
		xTextDocument = (XTextDocument) UnoRuntime.queryInterface(
				XTextDocument.class, xDoc);
		xText = xTextDocument.getText();
		XMultiServiceFactory mxDocFactoryy = (XMultiServiceFactory) UnoRuntime
				.queryInterface(XMultiServiceFactory.class, xTextDocument);

		try {
			XTextField xTextField = (XTextField) UnoRuntime.queryInterface(
					XTextField.class,
					mxDocFactoryy
							.createInstance("com.sun.star.text.TextField.Annotation"));
			XPropertySet xFieldProp = (XPropertySet) UnoRuntime
					.queryInterface(XPropertySet.class, xTextField);

			xFieldProp.setPropertyValue("Content", noteText);

			xText.insertTextContent(xTextCursor, xTextField, false);
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * name must have the form label:height:width. For example, "Box:2000:3000" gives
	 * LinkDisplayName Box, Height 2000 and Width 3000. Fewer than three parts or a non-numeric
	 * size throws an unchecked exception that this method does not catch. The label is returned
	 * even when the UNO calls failed.
	 */
	public String putFrame(String name) {
		String[] splited = name.split(":");
		XTextFrame textFrame;
		try {
			textFrame = (XTextFrame) UnoRuntime.queryInterface(
					XTextFrame.class,
					mxDocFactory.createInstance("com.sun.star.text.TextFrame"));

			OOUtil.setPropertyValue(textFrame, "LinkDisplayName", splited[0]);
			OOUtil.setPropertyValue(textFrame, "Height",
					Integer.valueOf(splited[1]));
			OOUtil.setPropertyValue(textFrame, "Width",
					Integer.valueOf(splited[2]));

			// The frame goes in at the shared cursor without absorbing any selection.
			xText.insertTextContent(xTextCursor, textFrame, false);
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
		}
		return splited[0];
	}

	public void putNewParagraph(String string) {
		try {
			// Jumping to the start first places the break and the string relative to the beginning
			// of the document, not where earlier insertions left the shared cursor.
			xTextCursor.gotoStart(false);
			// 5 = ControlCharacter.APPEND_PARAGRAPH
			xText.insertControlCharacter(xTextCursor, (short) 5, false);
			((XParagraphCursor) UnoRuntime.queryInterface(
					XParagraphCursor.class, xTextCursor)).getText()
					.insertString(xTextCursor, string, false);

		} catch (com.sun.star.lang.IllegalArgumentException e) {

			e.printStackTrace();
		}

	}
}
