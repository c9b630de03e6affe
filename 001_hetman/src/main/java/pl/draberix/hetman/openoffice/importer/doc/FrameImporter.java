/*
 * Walks the named text frames of a text document one at a time and turns each frame's text into
 * translation units, attaching image tags for pictures found inside it. The constructor reads all
 * frame names and positions on the first one through goToNext, and the caller then alternates
 * importCurrentElement and goToNext while an element is available. Image discovery recurses:
 * exportGraphicFromFrame goes through paragraphs, importParagraph goes through text portions,
 * exportTextPortion picks frame portions, and importTextFrame handles the graphics anchored there,
 * descending again into anything that is not a plain graphic. Found images are saved and tagged
 * through the shared ImagesManager.
 */
package pl.draberix.hetman.openoffice.importer.doc;

import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XContentEnumerationAccess;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.container.XNameAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XText;
import com.sun.star.text.XTextFrame;
import com.sun.star.text.XTextFramesSupplier;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.openoffice.commons.types.ElementType;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.OOUtil;
import pl.draberix.hetman.openoffice.commons.utils.creators.TuCreator;
import pl.draberix.hetman.openoffice.importer.AbstractElementImporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

/**
 * The Class FrameImporter manages with texts in the text frames.
 */
public class FrameImporter extends AbstractElementImporter {

	private XTextFrame xTextFrame;

	private XTextFramesSupplier xTextFramesSupplier;

	/**
	 * Frame collection looked up by name; it stays null when the document offers no text frames,
	 * and frameName then stays null too.
	 */
	private XNameAccess xNamedFrames;
	
	/**
	 * Names of all frames, captured once in the constructor; elementNumber indexes into this
	 * array.
	 */
	private String[] frameName;

	/**
	 * Image tags collected for the current frame; importCurrentElement replaces this with a fresh
	 * list on every call, so a list given through setFoundedImages is not kept across imports.
	 */
	private List<String> foundedImages;
	
	private ImagesManager imagesManager;
	
	/**
	 * True when no ImagesManager was given; it guards every use of imagesManager in
	 * importTextFrame, so that field may then stay null.
	 */
	private boolean pictureImportTurnedOff;
	
	private String anchorPrefix;
	
	private TuCreator tuCreator;

	/**
	 * Instantiates a new frame importer.
	 *
	 * @param xTextDocument the x text document
	 * @param sourceLang the source lang
	 * @param anchorPrefix the anchor prefix
	 * @param imagesManager the images manager
	 * @param tuCreator the tu creator
	 */
	public FrameImporter(XComponent xTextDocument, String sourceLang, String anchorPrefix, ImagesManager imagesManager, TuCreator tuCreator) {
		super(xTextDocument, sourceLang);

		this.anchorPrefix = anchorPrefix;
		
		xTextFramesSupplier = (XTextFramesSupplier) UnoRuntime.queryInterface(XTextFramesSupplier.class, xTextDocument);
		// A document that is not a frames supplier gets no frame names, and goToNext then reports
		// no element at once.
		if (xTextFramesSupplier != null) {
			xNamedFrames = xTextFramesSupplier.getTextFrames();
			frameName = xNamedFrames.getElementNames();
		}
		
		if (imagesManager != null) {
			this.imagesManager = imagesManager;
		} else {
			this.pictureImportTurnedOff = true;
		}

		// Positions on the first frame so hasElement is set before any import; tuCreator is
		// assigned afterwards, which works because goToNext does not use it.
		hasElement = goToNext();
		this.tuCreator = tuCreator;
	}
	
	public void setFoundedImages(List<String> foundedImages) {
		this.foundedImages = foundedImages;
	}

	@Override
	public boolean goToNext() {
		// Stops when there is no following index: with three names, reaching elementNumber 2 (the
		// last index) ends the walk. element and hasElement are cleared so importCurrentElement
		// returns an empty list.
		if (frameName == null || elementNumber >= frameName.length - 1) {
			element = null;
			hasElement = false;
			return false;
		}
		try {
			elementNumber++;
			elementName = frameName[elementNumber];
			element = xNamedFrames.getByName(elementName);
			return true;
		} catch (NoSuchElementException exception) {
			element = null;
			hasElement = false;
			return false;
		} catch (WrappedTargetException exception) {
			element = null;
			hasElement = false;
			return false;
		}
	}

	@Override
	public List<Tu> importCurrentElement() {
		List<Tu> result = new ArrayList<Tu>();
		foundedImages = new ArrayList<String>();
		if (hasElement) {
			xTextFrame = (XTextFrame) UnoRuntime.queryInterface(XTextFrame.class, element);

			// Identity and size of the frame: a frame "Frame1" of height 2000 and width 5000 gives
			// "Frame1:2000:5000", which is handed to the TU creator along with the text.
			String frameDimension = elementName
					+ ":"
					+ (Integer) OOUtil.getPropertyValue(xTextFrame, "Height")
					+ ":"
					+ (Integer) OOUtil.getPropertyValue(xTextFrame, "Width");
			// Images are collected before the text is read so their tags are ready to be passed to
			// createTuList.
			exportGraphicFromFrame(xTextFrame, foundedImages);
			XText xText = (XText) UnoRuntime.queryInterface(XText.class,
					xTextFrame.getText());
			try {
				if (xText != null && xText.getText() != null) {
					// A frame holding only graphics produces no units, and the tags gathered above
					// are dropped with it.
					if (xText.getText().getString().length() > 0) {
						List<String> anchorNames = new ArrayList<String>();
						anchorNames.add(elementName);
						result = tuCreator.createTuList(sourceLang, xText.getText().getString(), anchorPrefix, new TuSourceAnchor(ElementType.FRAME, anchorNames), foundedImages, frameDimension);
					}
				}
			} catch (com.sun.star.uno.RuntimeException e) {
				// frame text not accessible, nothing to import
			}
		}
		return result;
	}

	/**
	 * Handles the graphics anchored at one frame text portion. Plain graphic objects are saved
	 * once and tagged; any other enumerated content is searched again through
	 * exportGraphicFromFrame, which is how nested content is reached.
	 */
	private void importTextFrame(Object shape, List<String> foundedImages)
			throws NoSuchElementException, WrappedTargetException,
			UnknownPropertyException {
		XContentEnumerationAccess xTextFrameEA = (XContentEnumerationAccess) UnoRuntime.queryInterface(XContentEnumerationAccess.class, shape);
		if (xTextFrameEA != null) {
			XEnumeration xPortionEnum = xTextFrameEA.createContentEnumeration("com.sun.star.text.TextGraphicObject");
			while (xPortionEnum.hasMoreElements()) {
				Object objTxtObject = xPortionEnum.nextElement();

				String prefix = "";
				if (!pictureImportTurnedOff) {
					if (OOUtil.supportService(objTxtObject, "com.sun.star.text.TextGraphicObject")) {
						int width = (Integer) OOUtil.getPropertyValue(objTxtObject, "Width");
						int height = (Integer) OOUtil.getPropertyValue(objTxtObject, "Height");
						// Everything after the first colon of the graphic URL is kept (the whole URL
						// when it has no colon); it becomes the key used to look the image up in the storage.
						String graphicURL = (String) OOUtil.getPropertyValue(objTxtObject, "GraphicURL");
						String url = graphicURL.substring(graphicURL.indexOf(':') + 1);

						// Each image is saved only once, and later occurrences reuse the stored
						// file name; an image that is not in the storage is left out.
						if (!imagesManager.containsKey(url) && imagesManager.saveImageToFile(url) == null) {
							continue;
						}
						// The tag carries the stored file name together with the width and height
						// read above.
						foundedImages.add(imagesManager.getTag(url, width, height));
					} else {
						exportGraphicFromFrame(objTxtObject, foundedImages);
					}
				}
				
				String suffix = "";
			}
		}
	}

	/**
	 * Entry point of the image search, also reached recursively from importTextFrame. A failure on
	 * a single enumerated element is printed and the loop moves on to the next one.
	 */
	public void exportGraphicFromFrame(Object graphicText,
			List<String> foundedImages) {
		// Test if graphic contains the text contents
		XEnumerationAccess xEnumAccess = (XEnumerationAccess) UnoRuntime.queryInterface(XEnumerationAccess.class, graphicText);
		if (xEnumAccess != null) {

			// Enumerating all paragraphs or tables in the frame.
			XEnumeration xEnumeration = xEnumAccess.createEnumeration();
			while (xEnumeration.hasMoreElements()) {
				try {
					Object objParagraph = xEnumeration.nextElement();
					if (OOUtil.supportService(objParagraph, "com.sun.star.text.TextContent")) {
						importParagraph(objParagraph, foundedImages);
					}
				} catch (NoSuchElementException exception) {
					exception.printStackTrace();
				} catch (WrappedTargetException exception) {
					exception.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends every text portion of a paragraph to exportTextPortion and returns true when at least
	 * one portion was seen; objects that cannot be enumerated yield false.
	 */
	private boolean importParagraph(Object txtObject,
			List<String> foundedImages) throws NoSuchElementException,
			WrappedTargetException {
		boolean txtInd = false;
		XEnumerationAccess xEnumAccess = (XEnumerationAccess) UnoRuntime.queryInterface(XEnumerationAccess.class, txtObject);
		if (xEnumAccess != null) {
			XEnumeration xEnum = xEnumAccess.createEnumeration();
			while (xEnum.hasMoreElements()) {
				Object objTxtObject = xEnum.nextElement();
				XServiceInfo xServiceInfo = (XServiceInfo) UnoRuntime.queryInterface(XServiceInfo.class, objTxtObject);
				if (xServiceInfo.supportsService("com.sun.star.text.TextPortion")) {
					exportTextPortion(objTxtObject, foundedImages);

					txtInd = true;
				}
			}
		}

		return txtInd;
	}

	/**
	 * Only portions whose TextPortionType is "Frame" are searched for anchored graphics; all other
	 * portion types are ignored. Property and enumeration errors are printed and the portion is
	 * skipped.
	 */
	private void exportTextPortion(Object txtObject, List<String> foundedImages) {
		XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, txtObject);
		try {
			String txtType = (String) xPropSet.getPropertyValue("TextPortionType");

			if (txtType.equals("Frame")) {
				importTextFrame(txtObject, foundedImages);
			}

		} catch (UnknownPropertyException e) {
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			e.printStackTrace();
		} catch (NoSuchElementException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getElementName() {
		return elementName;
	}
}
