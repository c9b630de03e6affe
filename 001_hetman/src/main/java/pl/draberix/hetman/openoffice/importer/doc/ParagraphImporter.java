/*
 * Turns the body text of a Writer document into Tu units, one set per paragraph-level element,
 * plus the units of annotations, footnotes and endnotes met inside those paragraphs. The
 * constructor sets up a paragraph enumeration and a paragraph cursor at the start of the text.
 * getTextFromNextElement then walks every paragraph of that text in one call, building each
 * paragraph's text through importParagraph and importTextPortion. Those helpers append side units
 * straight into the shared tuListResult field, so they only work during a call to
 * getTextFromNextElement. Frame portions become image tags through the ImagesManager in
 * exportFrame2.
 */
package pl.draberix.hetman.openoffice.importer.doc;

import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XContentEnumerationAccess;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.text.XParagraphCursor;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.draberix.hetman.openoffice.commons.types.ElementType;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.LanguageUtil;
import pl.draberix.hetman.openoffice.commons.utils.OOUtil;
import pl.draberix.hetman.openoffice.commons.utils.creators.TuCreator;
import pl.draberix.hetman.openoffice.importer.ElementImporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class ParagraphImporter {

	private XTextCursor xTextCursor;
	private XParagraphCursor xParagraphCursorMM;
	private XText xTextMM;
	private XEnumerationAccess xParaAccessMM;
	private XEnumeration xParaEnumMM;
	/**
	 * Set once in the constructor; getTextFromNextElement returns null only when the text had no
	 * paragraph and no units were found.
	 */
	private boolean hasNext = true;
	/**
	 * Kept across calls and used as the anchor of each paragraph's units.
	 */
	private int paragraphNumber = 0;
	
	private String sourceLang;
	private TuCreator tuCreator;
	private List<String> foundImages;
	private ElementImporter annotationImporter;
	private ElementImporter footnoteImporter;
	private ElementImporter endnoteImporter;
	private ImagesManager imagesManager;
	
	
	/**
	 * True when no ImagesManager was given, that is, when the document has no Pictures storage;
	 * frames then contribute no text.
	 */
	private boolean pictureImportTurnedOff = false;
	/**
	 * Rebuilt on each call to getTextFromNextElement; annotation, footnote and endnote units are
	 * added here while a paragraph is read, ahead of that paragraph's own units.
	 */
	private List<Tu> tuListResult;
	private String anchorPrefix;

	public boolean hasNext() {
		return hasNext;
	}

	public ParagraphImporter(XComponent xComponent, XTextDocument xTextDocument, String sourceLang, String anchorPrefix, ImagesManager imagesManager, ElementImporter annotationImporter, ElementImporter frameImporter, ElementImporter footnoteImporter, ElementImporter endnoteImporter, TuCreator tuCreator) {
		
		xTextMM = xTextDocument.getText();
		xParaAccessMM = (XEnumerationAccess) UnoRuntime.queryInterface(XEnumerationAccess.class, xTextMM);
		xParaEnumMM = xParaAccessMM.createEnumeration();
		
		xTextCursor = xTextMM.createTextCursor();
	    // Starting at the beginning lets gotoEndOfParagraph select the first paragraph for the
	    // language lookup.
	    xTextCursor.gotoStart(false);
		
		xParagraphCursorMM = (XParagraphCursor) UnoRuntime.queryInterface(XParagraphCursor.class, xTextCursor);
		
		hasNext = xParaEnumMM.hasMoreElements();
		
		this.sourceLang = sourceLang;
		this.anchorPrefix = anchorPrefix;
		
		if (imagesManager != null) {
			this.imagesManager = imagesManager;
		} else {
			pictureImportTurnedOff = true;
		}

		foundImages = new LinkedList<String>();

		this.annotationImporter = annotationImporter;
		this.footnoteImporter = footnoteImporter;
		this.endnoteImporter = endnoteImporter;
		this.tuCreator = tuCreator;
	}

	public List<Tu> getTextFromNextElement() {
		
		try {
			// The fresh list makes the isEmpty test below always true, so the block runs whenever
			// the enumeration has an element left.
			tuListResult = new ArrayList<Tu>();
			List<Tu> currentList;
			String language;
			String paragraphText;
			List<String> anchorParts;
			ElementType elementType;
			
			if(tuListResult.isEmpty() & xParaEnumMM.hasMoreElements()) {

				Object oPara = xParaEnumMM.nextElement();
				// Extends the selection to the end of the current paragraph, and the language is
				// then read from that selection.
				xParagraphCursorMM.gotoEndOfParagraph(true);
				
				language = LanguageUtil.chooseLanguage(sourceLang, LanguageUtil.getLanguage(xParagraphCursorMM));
				
				// getText returns the whole text the cursor belongs to, so the loop below
				// enumerates every paragraph of the document body, not just the one taken above.
				XText xParagraphWord = xParagraphCursorMM.getText();
				XEnumerationAccess xParagraphAccess = (XEnumerationAccess) UnoRuntime.queryInterface(
						XEnumerationAccess.class, xParagraphWord);
				XEnumeration xWordEnum = xParagraphAccess.createEnumeration();

				String paragraphStyle;
				String listNumberingStyle;
				while (xWordEnum.hasMoreElements()) {
					Object oWord = xWordEnum.nextElement();

					// get current Paragraphs Style
					paragraphText = "";
					paragraphStyle = (String) OOUtil.getPropertyValue(oWord, "ParaStyleName");
					listNumberingStyle = (String) OOUtil.getPropertyValue(oWord, "NumberingStyleName");

					elementType = ElementType.PARAGRAPH;
					// A paragraph with a numbering style is treated as a list item, and the
					// numbering style name replaces the paragraph style passed to TuCreator.
					if (listNumberingStyle != null && !listNumberingStyle.equals("")) {
						elementType = ElementType.ITEM;
						paragraphStyle = listNumberingStyle;
					}

					// Annotations, footnotes and endnotes inside this paragraph add their units to
					// tuListResult here, so they appear before the paragraph's units.
					paragraphText = importParagraph(oWord, foundImages);
					foundImages.clear();

					anchorParts = new ArrayList<String>();
					// For example, three paragraphs read in one call get the anchors "0", "1" and
					// "2".
					anchorParts.add(String.valueOf(paragraphNumber));
					currentList = tuCreator.createTuList(language, paragraphText, this.anchorPrefix,
							new TuSourceAnchor(elementType, anchorParts), foundImages, paragraphStyle);
					tuListResult.addAll(currentList);
					foundImages.clear();
					
					paragraphNumber++;
				}
			}
			
			// Advances once more after the loop, so after three paragraphs the counter stands at
			// 4.
			paragraphNumber++;
			
			if(tuListResult.isEmpty() & !hasNext) {
				return null;
			}
		} catch (WrappedTargetException e) {
			// Any UNO lookup failure discards the units gathered in this call and returns an empty
			// list.
			return Collections.emptyList();
		} catch (NoSuchElementException e) {
			return Collections.emptyList();
		} catch (UnknownPropertyException e) {
			return Collections.emptyList();
		}

		return tuListResult;
	}
	
	private String importParagraph(Object oPara, List<String> pictureCollector)
	throws NoSuchElementException, WrappedTargetException, UnknownPropertyException {
		
		XEnumerationAccess xParaPortionEA = (XEnumerationAccess) UnoRuntime.queryInterface(
				XEnumerationAccess.class, oPara);

		String text = "";

		// An element without portions, such as one that cannot be enumerated, contributes an empty
		// string.
		if (xParaPortionEA != null) {
			XEnumeration xParaPortionEnum = xParaPortionEA.createEnumeration();
			Object oPortion;
			while (xParaPortionEnum.hasMoreElements()) {
				oPortion = xParaPortionEnum.nextElement();
				// Only TextPortion elements are read; other enumerated elements add nothing.
				if (OOUtil.supportService(oPortion,
						"com.sun.star.text.TextPortion")) {
					text += importTextPortion(oPortion, pictureCollector);				
				}
			}
		}
		return text;
	}
	
	private String importTextPortion(Object oPortion, List<String> pictureCollector)
	throws UnknownPropertyException, WrappedTargetException, NoSuchElementException {
		String text = "";
		String textPortionType = (String) OOUtil.getPropertyValue(oPortion, "TextPortionType");
		XTextContent xtc = (XTextContent) UnoRuntime.queryInterface(XTextContent.class, oPortion);
		if (textPortionType != null) {
			// Only "Text" and "Frame" portions add to the returned string. Field, footnote and
			// endnote portions add units to tuListResult instead, and other types add nothing.
			if (textPortionType.equals("Text")) {
				text = ((com.sun.star.text.XTextRange) UnoRuntime.queryInterface(com.sun.star.text.XTextRange.class, oPortion)).getString();
			} else if (textPortionType.equals("TextField")) {
				List<Tu> annotationImport;

				// Each TextField portion takes the annotation importer's current element and moves
				// it on, so that importer is consumed in the order the fields appear in the text.
				if (annotationImporter != null) {
					annotationImport = annotationImporter.importCurrentElement();
					tuListResult.addAll(annotationImport);
					annotationImporter.goToNext();
				}
			} else if (textPortionType.equals("Frame")) {
				return exportFrame2(oPortion);
			} else if (textPortionType.equals("Footnote")) {
				String charStyleName = (String) OOUtil.getPropertyValue(oPortion, "CharStyleName");
				// Footnote portions whose character style name contains "Footnote" go to the
				// footnote importer; all others go to the endnote importer, each of which then
				// moves on to its next element.
				if (charStyleName.contains("Footnote")) {
					Object textSection;

					textSection = OOUtil.getPropertyValue(oPortion, "TextSection");
					
					OOUtil.showProperties(textSection);
					
					Object value;
					value = OOUtil.getPropertyValue(textSection, "TextColumns");
					OOUtil.showProperties(value);
					tuListResult.addAll(footnoteImporter.importCurrentElement());
					footnoteImporter.goToNext();
				} else {
					tuListResult.addAll(endnoteImporter.importCurrentElement());
					endnoteImporter.goToNext();
				}
			} 
			
		}
		return text;
	}



	private String exportFrame2(Object oPortion) throws NoSuchElementException, WrappedTargetException,
	UnknownPropertyException {
		XContentEnumerationAccess xCEA = (XContentEnumerationAccess) UnoRuntime.queryInterface(
				XContentEnumerationAccess.class, oPortion);
		XEnumeration xEnum;
		String text = "";
		// Only TextGraphicObject content of the frame is visited, and each image that can be
		// resolved adds one tag to the frame's text.
		if (xCEA != null) {
			// creates an enumeration for all graphic objects in the frame
			xEnum = xCEA.createContentEnumeration("com.sun.star.text.TextGraphicObject");
			Object value;
			while (xEnum.hasMoreElements()) {
				Object oPortion2;
				oPortion2 = xEnum.nextElement();

				String elementText = "";
				// With picture import off, the images are still enumerated but skipped.
				if (pictureImportTurnedOff) {
					continue;
				} else if (OOUtil.supportService(oPortion2,
						"com.sun.star.text.TextGraphicObject")) {
					value = OOUtil.getPropertyValue(oPortion2, "Width");
					int width = (Integer) value;
					value = OOUtil.getPropertyValue(oPortion2, "Height");
					int height = (Integer) value;
					
					String uri = (String) OOUtil.getPropertyValue(oPortion2, "GraphicURL");
					// Keeps everything after the first colon, e.g. "a:b:c" gives "b:c", and the whole
					// URI when it has no colon; an image that is not in the storage is left out.
					uri = uri.substring(uri.indexOf(':') + 1);
					
					if (!imagesManager.containsKey(uri) && imagesManager.saveImageToFile(uri) == null) {
						continue;
					}
					// The tag is built by ImagesManager from the cleaned URI and the Width and
					// Height read from the graphic object.
					elementText = imagesManager.getTag(uri, width, height);
					text += elementText;
				}
			}

		}
		return text;
	}
}
