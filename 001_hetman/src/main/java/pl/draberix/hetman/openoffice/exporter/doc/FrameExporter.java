/*
 * Writes translation units into named text frames of a Writer document. put takes the frame name
 * from the unit's tu-external-anchor, or reuses the previous one, and looks the frame up in the
 * document's frame collection. When that lookup fails, it hands the unit's tu-style to
 * ElementWarehouse.putFrame and looks the name up once more, then writes the content through a
 * text cursor. editedFramesList is shared across calls: the first unit for a frame replaces the
 * frame's old text and later units append to it. Content that TuContentParser splits into tags is
 * written piece by piece, and URL pieces become images through ImagesManager.
 */
package pl.draberix.hetman.openoffice.exporter.doc;

import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XNameAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.TextContentAnchorType;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextFrame;
import com.sun.star.text.XTextFramesSupplier;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.UnoRuntime;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;

import pl.draberix.hetman.openoffice.commons.exceptions.ElementOutOfBoundException;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.TuUtil;
import pl.draberix.hetman.openoffice.exporter.ElementExporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

/**
 * Ramki
 *
 */
public class FrameExporter implements ElementExporter {
	private Long documentId;
	private XTextFrame xTextFrame;
	private XTextFramesSupplier xTextFramesSupplier;
	private XText frameContent;
	/**
	 * Frame collection fetched once in the constructor and used by every put call, including the
	 * retry after putFrame.
	 */
	private XNameAccess xNamedFrames;
    private XTextCursor cur;
	/**
	 * Frame names already written during this export; membership decides whether put replaces or
	 * appends.
	 */
	private List<String> editedFramesList;
	private XTextDocument xTextDocument;
	private XComponent xComponent;
	/**
	 * Frame name of the most recent unit that carried an anchor, used for units without one.
	 */
	private String lastExported;
	private ElementWarehouse elementWarehouse;

	/**
	 * Konstruktor
	 * 
	 * @param documentId
	 */
	public FrameExporter(XComponent xComponent, final Long documentId,
			final ElementWarehouse elementWarehouse) {
        this.elementWarehouse = elementWarehouse;
		this.documentId = documentId;
		this.xComponent = xComponent;
		xTextDocument = (XTextDocument) UnoRuntime.queryInterface(
                XTextDocument.class, xComponent);
		editedFramesList = new LinkedList<String>();
		xTextFramesSupplier = (XTextFramesSupplier) UnoRuntime.queryInterface(
				XTextFramesSupplier.class, xTextDocument);
		xNamedFrames = xTextFramesSupplier.getTextFrames();
	}

	/**
	 * @param tu
	 * @throws ElementOutOfBoundException 
	 */
	public boolean put(final Tu tu) throws ElementOutOfBoundException {
		String elementAnchor = "";
		boolean append = false;
        String tuStyle;
		String tuExternalAnchor = TuUtil.getPropertyValueByName(tu,
				"tu-external-anchor");
		if (tuExternalAnchor != null) {
			// Part 0 of the external anchor is taken as the frame name.
			elementAnchor = TuSourceAnchor.getTuElementAnchorPart(
					tuExternalAnchor, 0);
			lastExported = elementAnchor;
		} else {
			elementAnchor = lastExported;
		}
		String content = TuUtil.getContent(tu);

		try {
			// pobieramy ramkę
			xTextFrame = (XTextFrame) UnoRuntime.queryInterface(
					XTextFrame.class, xNamedFrames.getByName(elementAnchor));

		} catch (NoSuchElementException e) {
            // No frame has this name yet, so the unit's tu-style goes to the warehouse's putFrame
            // and the lookup by the same name is tried again.
            tuStyle=TuUtil.getPropertyValueByName(tu,
                    "tu-style");
            elementWarehouse.putFrame(tuStyle);
            try {
                // pobieramy ramkę
                xTextFrame = (XTextFrame) UnoRuntime.queryInterface(
                        XTextFrame.class, xNamedFrames.getByName(elementAnchor));

            } catch (NoSuchElementException e1) {

                e1.printStackTrace();

            } catch (WrappedTargetException e1) {
                e1.printStackTrace();
            }
		} catch (WrappedTargetException e) {

			e.printStackTrace();
		}
        // Get the text object from the frame
        frameContent = (XText) UnoRuntime.queryInterface(
                XText.class, xTextFrame.getText());


		// A new text cursor starts at the beginning of the frame text.
		cur = frameContent.createTextCursor();

		// blokada wielokrotnego adnotowania ramki
		if (!editedFramesList.contains(elementAnchor)) {
			append = true;
			editedFramesList.add(elementAnchor);
		}
		cur.gotoEnd(append);


		// sprawdzamy, czy mamy do czynienia z tagiem URL
		List<String> tag = TuContentParser.getTag(content);
		if (tag != null && !tag.isEmpty()) {
		    Iterator<String> it = tag.iterator();
			while (it.hasNext()) {
			    String element = it.next();
			    //jesli jest to url to je standardowo zamieniamy
				List<String> imageData = new LinkedList<String>();
				// getURL fills imageData when the piece is an image reference, which is then
				// inserted at the text end. A plain piece is inserted and the cursor moves right
				// over its length, e.g. 5 characters for "Hello".
				if (TuContentParser.getURL(element, imageData, documentId)){
                    cur.gotoEnd(false);
                    ImagesManager.insertImage(xComponent, imageData.get(0),cur);
                }
                else{
                    frameContent.insertString(cur, element, append);
                    cur.goRight((short)element.length(), false);
                }
			}
		} else {
			frameContent.insertString(cur, content, append);
			cur.gotoEnd(false);
		}
		// Always reports false, whatever was written.
		return false;
	}
    /**
     * Reads the file at imageURL to size a graphic and inserts it as a character-anchored
     * GraphicObject at xTextRange. Pixel sizes are multiplied by scaleFactor, so a 40 x 30 image
     * gets Width 400 and Height 300; an unreadable image gets 100 x 100. UNO exceptions are caught
     * and dropped.
     */
    public void insertImage(String imageURL, XComponent xDoc, XTextRange xTextRange ){
        try {
            int scaleFactor = 10;
            String gPath = null;
            final File file = new File(imageURL); // e.g. imageURL = C:/folder/

            Image image = null;
            try {
                gPath = ("file:///" + file.getAbsolutePath()).replace('\\', '/');
                System.out.println(gPath);
                image = ImageIO.read(file);
            } catch (IOException e) {
            }
            short horiOrient = 3;
            short vertOrient = 1;
            int width, height;
            if (image != null) {
                width = image.getWidth(null) * scaleFactor;
                height = image.getHeight(null) * scaleFactor;

                image.flush();
            } else {
                width = 100;
                height = 100;
                System.out.println("Something is wrong with the image.");
            }

            TextContentAnchorType anchorType = TextContentAnchorType.AS_CHARACTER;
            Object wrapType = null;

            XMultiServiceFactory xMSF = (XMultiServiceFactory) UnoRuntime.queryInterface(
                    XMultiServiceFactory.class, xDoc);
            Object graphic = xMSF.createInstance("com.sun.star.text.GraphicObject");
            XPropertySet xPS = (XPropertySet) UnoRuntime.queryInterface(
                    XPropertySet.class, graphic);
            System.out.println("URL: " + gPath);
            xPS.setPropertyValue("GraphicURL", gPath);
            xPS.setPropertyValue("HoriOrient", new Short(horiOrient));
            xPS.setPropertyValue("VertOrient", new Short(vertOrient));
            xPS.setPropertyValue("Width", new Integer(width));
            xPS.setPropertyValue("Height", new Integer(height));
            xPS.setPropertyValue("AnchorType", anchorType);
            xPS.setPropertyValue("TextWrap", wrapType);

            // insert image into the document
            XTextContent xTC = (XTextContent) UnoRuntime.queryInterface(
                    XTextContent.class, graphic);

            xTextRange.getText().insertTextContent(xTextRange, xTC, false);
        } catch (com.sun.star.uno.Exception ex) {
        } catch (com.sun.star.uno.RuntimeException ex) {
        }
    }

}
