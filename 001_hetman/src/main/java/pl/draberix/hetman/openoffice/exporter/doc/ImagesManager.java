/*
 * Inserts images into a Writer document as character-anchored graphic objects. insertImage parses
 * a comma-separated descriptor, checks the file reads as an image and sizes the graphic. It sets
 * GraphicURL to the value getInternalURL stores in the document's bitmap table, then inserts the
 * graphic at the given range. Read and UNO failures are logged and reported as false.
 */
package pl.draberix.hetman.openoffice.exporter.doc;

import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XNameContainer;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.TextContentAnchorType;
import com.sun.star.text.WrapTextMode;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.UnoRuntime;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class ImagesManager {

    /**
     * Dodaje obraz w podanym miejscu
     * @param xDoc
     * @param image      sciezka i parametry przekazane w parsowanym taguie URL
     * @param xTextRange
     */
    public static boolean insertImage(XComponent xDoc, String image, XTextRange xTextRange){
        // The descriptor is path,width,height: "pic.png,2000,1500" gives file pic.png and passes
        // Width 2000 and Height 1500 to the graphic unchanged. The size parts are parsed only when
        // ImageIO returns an image, and must then be integers.
        String [] imagedata = image.split(",");
        final File file = new File(imagedata[0]); // e.g. imageURL = C:/folder/

        Image image_tmp = null; // The image
        try {
            image_tmp = ImageIO.read(file);
            // Load the image file
        } catch (IOException e) {
            Logger.getLogger("pl.draberix.hetman").warning("Error reading image file: " + file.toURI().toString());
            // An unreadable file stops the insert before the document is touched.
            return false;
        }

        short horiOrient = 3;
        short vertOrient = 1;

        int width, height;
        if (image_tmp != null) {
            width = Integer.parseInt(imagedata[1]);
            // Image width
            height = Integer.parseInt(imagedata[2]);
            // Image height

            image_tmp.flush();
            // Clear memory
        } else {
            // ImageIO returns null when no reader handles the format; the graphic then gets a
            // fixed 100 x 100 size.
            width = 100;
            height = 100;
        }

        TextContentAnchorType anchorType = TextContentAnchorType.AS_CHARACTER;
        WrapTextMode wrapType = WrapTextMode.getDefault();
        try {
            // The whole descriptor, not just the path, is the table key, so one file with two
            // different sizes gets two entries.
            String internalURL = getInternalURL(xDoc, file.toURI().toString(), image);

            XMultiServiceFactory xMSF = (XMultiServiceFactory) UnoRuntime.queryInterface(XMultiServiceFactory.class,
                    xDoc);

            Object graphic = xMSF.createInstance("com.sun.star.text.GraphicObject");

            XPropertySet xPS = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, graphic);

            xPS.setPropertyValue("GraphicURL", internalURL);
            xPS.setPropertyValue("HoriOrient", new Short(horiOrient));
            xPS.setPropertyValue("VertOrient", new Short(vertOrient));
            xPS.setPropertyValue("Width", new Integer(width));
            xPS.setPropertyValue("Height", new Integer(height));
            xPS.setPropertyValue("AnchorType", anchorType);
            xPS.setPropertyValue("TextWrap", wrapType);

            XTextContent xTC = (XTextContent) UnoRuntime.queryInterface(XTextContent.class, graphic);
            // Absorb is false, so any text already in the range stays.
            xTextRange.getText().insertTextContent(xTextRange, xTC, false);
        } catch (com.sun.star.uno.Exception ex) {
            Logger.getLogger("pl.draberix.hetman").warning("Error inserting image: " + file.toURI().toString() );
            return false;
        }
        return true;
    }

    /**
     * Metoda zwraca url do wstawionego obrazka
     * @param xDoc
     * @param gPath
     * @param imagedata
     * @return url obrazka w dokumencie
     * @throws com.sun.star.uno.Exception
     */
    public static String getInternalURL(final XComponent xDoc, final String gPath, String imagedata)
            throws com.sun.star.uno.Exception {

        // The document's BitmapTable serves as a name-to-URL store. The file URL is inserted only
        // under a new name, so a repeated descriptor reuses its first entry. The value read back
        // is what the graphic gets as its URL.
        XMultiServiceFactory xMSF = (XMultiServiceFactory) UnoRuntime.queryInterface(XMultiServiceFactory.class, xDoc);

        // Create com.sun.star.drawing.BitmapTable
        Object bitmapTable = xMSF.createInstance("com.sun.star.drawing.BitmapTable");
        XNameContainer xNameContainer = (XNameContainer) UnoRuntime.queryInterface(XNameContainer.class, bitmapTable);

        // We add the image as long as it does not yet exist
        if (!xNameContainer.hasByName(imagedata)) {
            xNameContainer.insertByName(imagedata, gPath);
        }
        // Find URL to the image within the document
        return (String) xNameContainer.getByName(imagedata);
    }

}
