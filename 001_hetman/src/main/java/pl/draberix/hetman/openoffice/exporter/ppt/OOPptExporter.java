/*
 * Writes translation units back into a presentation opened through the inherited document
 * management, after an optional save under a new path with the PowerPoint 97 filter. open must run
 * before put, because it sets up the indexed draw pages and the document-info exporter. put reads
 * each unit's external anchor: embedded-object anchors go to a lazily created EmbeddedExporter,
 * and the others give page and shape numbers. setControls keeps the current page, shape and note
 * indexes across calls and tells putText whether the unit starts a new target, so the first unit
 * replaces a shape's text and later ones append to it. close calls the inherited closeDocument and
 * then closes the connection.
 */
package pl.draberix.hetman.openoffice.exporter.ppt;

import com.sun.star.awt.Point;
import com.sun.star.container.XIndexAccess;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.drawing.XDrawPages;
import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.drawing.XShape;
import com.sun.star.drawing.XShapes;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.presentation.XPresentationPage;
import com.sun.star.text.XText;
import com.sun.star.text.XTextCursor;
import com.sun.star.uno.UnoRuntime;

import java.util.logging.Logger;

import pl.draberix.hetman.exceptions.UnsupportedFormatException;
import pl.draberix.hetman.openoffice.commons.OODocumentManagementUtil;
import pl.draberix.hetman.openoffice.commons.exceptions.ElementOutOfBoundException;
import pl.draberix.hetman.openoffice.commons.interfaces.DocExporter;
import pl.draberix.hetman.openoffice.commons.types.ElementType;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.OOUtil;
import pl.draberix.hetman.openoffice.commons.utils.TuUtil;
import pl.draberix.hetman.openoffice.exporter.DocumentInfoExporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class OOPptExporter extends OODocumentManagementUtil implements DocExporter {

	private String targetFile;
        private XDrawPagesSupplier xDrawPagesSupplier;
        private XDrawPages drawPages;
        private XIndexAccess xIndexedDrawPages;
        /**
         * Indexes of the page, shape and notes-page shape last targeted; -1 means no unit has been
         * placed yet.
         */
        private int currentPageNumber = -1;
        private int currentShapeNumber = -1;
        private int currentNoteNumber = -1;
        /**
         * Receives the DESCRIPTION, SUBJECT and TITLE units from put.
         */
        private DocumentInfoExporter tmpElementExporter;
        private Logger logger;
        /**
         * Created on the first embedded-object unit and kept for the rest of the export.
         */
        private EmbeddedExporter embeddedExporter;

	/*
	 * CONSTRUCTOR
	 */
        public OOPptExporter(String targetFile, Logger logger) {
                this.targetFile = targetFile; // if no targetFile - in place export
                this.logger = logger;
        }	

	/*
	 * PUBLIC METHODS  
	 */
        @Override
        public boolean open() {
                super.init();
                if (targetFile != null && !targetFile.equals("")) {
                          // The document is saved under the target path before any unit is
                          // written, and the filter name selects the PowerPoint 97 format.
                          super.saveDocumentAs(targetFile, "Ms PowerPoint 97");
                }

                xDrawPagesSupplier = (com.sun.star.drawing.XDrawPagesSupplier) UnoRuntime.queryInterface(com.sun.star.drawing.XDrawPagesSupplier.class, xComponent);
                if(xDrawPagesSupplier == null)
                        throw new UnsupportedFormatException("E0101" + fileName);
                drawPages = xDrawPagesSupplier.getDrawPages();

                // Pages are reached by index, matching the page numbers carried in the anchors.
                xIndexedDrawPages = (com.sun.star.container.XIndexAccess) UnoRuntime.queryInterface(com.sun.star.container.XIndexAccess.class, drawPages);
                tmpElementExporter = new DocumentInfoExporter(xComponent);
                return true;
        }
        
        @Override
        public boolean close() {
                boolean result = super.closeDocument(true);
                // The document is closed before the connection it was opened through.
                connection.close();
                return result;
        }
	
        @Override
        public boolean put(Tu tu) {
                // Any of the caught UNO failures, such as a page or shape index beyond the
                // document, ends the unit with false; units that are written or skipped give true.
                try {
                        int pageNumber = -1;
                        int shapeNumber = -1;
                        ElementType elementType = null;
                        String extAnchor = TuUtil.getPropertyValueByName(tu, "tu-external-anchor");
                        if(extAnchor != null) {
                                TuSourceAnchor anchor = new TuSourceAnchor(extAnchor);
                                if (anchor.isEmbeddedObject()) {
                                        if (embeddedExporter == null)
                                                embeddedExporter = new EmbeddedExporter(xComponent, connection);
                                        return embeddedExporter.put(tu);
                                }
                                // unparsable anchor parts leave the -1 defaults in place
                                try {
                                        pageNumber = Integer.parseInt(anchor.getTuElementAnchorPart(0));
                                        shapeNumber = Integer.parseInt(anchor.getTuElementAnchorPart(1));
                                } catch (NumberFormatException nfe) {
                                }
                                elementType = anchor.getTuElementType();                            
                        }
                        // Example: with page 3 and shape 2 current, a SHAPE unit for page 3, shape
                        // 2 yields false and its text is appended. A unit for page 4, shape 1
                        // yields true, sets shape 1 and note 0, and replaces the shape's text.
                        boolean controlActivated = setControls(elementType, pageNumber, shapeNumber);
                        // The page is fetched before the null type check, so even an anchorless
                        // unit needs the current page to exist.
                        Object xDrawPage = xIndexedDrawPages.getByIndex(currentPageNumber);
                        XDrawPage OOxDrawPage = (XDrawPage) UnoRuntime.queryInterface(XDrawPage.class, xDrawPage);
                        Object drawShape = null;
                        Object xTextRange = null;
                        XShape currentShape;
                        // A unit without an anchor leaves elementType null and has no target here.
                        if (elementType == null)
                                return true;
                        switch(elementType) {
                        case SHAPE :
                                XShapes xshapes = (com.sun.star.drawing.XShapes) UnoRuntime.queryInterface(com.sun.star.drawing.XShapes.class, OOxDrawPage);
                                drawShape = xshapes.getByIndex(currentShapeNumber);
                                String styleInfo = TuUtil.getPropertyValueByName(tu, "tu-style");
                                String[] extractedStyleInfo = styleInfo.split(":");
                                currentShape = (com.sun.star.drawing.XShape) UnoRuntime.queryInterface(com.sun.star.drawing.XShape.class, drawShape);
                                // tu-style is split on colons, and its second and third fields
                                // give the x and y of the shape's new position; putText later
                                // applies the whole value as the paragraph style.
                                currentShape.setPosition(new com.sun.star.awt.Point(Integer.parseInt(extractedStyleInfo[1]), Integer.parseInt(extractedStyleInfo[2])));
                                if (TuUtil.getPropertyValueByName(tu, "tu-external-anchor").equals("shape:36:1"))
                                        System.out.println(TuUtil.getContent(tu));
                                putText(currentShape, tu, controlActivated);
                                break;
                        case ANNOTATION :
                                XPresentationPage xPresentationPage = (XPresentationPage) UnoRuntime.queryInterface(XPresentationPage.class, OOxDrawPage);
                                // Notes are shapes on the page's notes page, selected by the note
                                // counter instead of the shape counter.
                                XDrawPage notePage = xPresentationPage.getNotesPage();
                                XIndexAccess xindexedshapes = notePage;
                                xTextRange = xindexedshapes.getByIndex(currentNoteNumber);
                                currentShape = (com.sun.star.drawing.XShape) UnoRuntime.queryInterface(com.sun.star.drawing.XShape.class, xTextRange);
                                putText(currentShape, tu, controlActivated);
                                break;
                        case DESCRIPTION :
                        case SUBJECT :
                        case TITLE :
                                // Document property units are not written into any shape; they go
                                // to the document-info exporter.
                                tmpElementExporter.put(tu);
                                break;
                        default:
                                break;
                        }
                        return true;
                } catch (DisposedException e) {
                        return false;
                } catch (com.sun.star.lang.IndexOutOfBoundsException e) {
                        return false;
                } catch (WrappedTargetException e) {
                        return false;
                } catch(ElementOutOfBoundException e) {
                        return false;
                } 
        }
	

	/*
	 * PRIVATE METHODS  
	 */
	
        private boolean setControls(ElementType elementType, int pageNumber, int shapeNumber) {
                // Returns true when the unit starts a new target and false when it continues the
                // current one. Without a page number, only the first call sets page, shape and
                // note to 0 and returns true; later calls keep the current target and return
                // false.
                if(pageNumber == -1) {
                        if (currentPageNumber != -1)
                                return false;
                        else {
                                currentPageNumber = 0;
                                currentShapeNumber = 0;
                                currentNoteNumber = 0;
                        }
                        return true;
                }
                // A new page resets both shape and note to 0, then applies the shape number in
                // the anchor to the counter of the targeted element type.
                if (currentPageNumber != pageNumber) {
                        currentPageNumber = pageNumber;
                        currentShapeNumber = currentNoteNumber = 0;
                        if (elementType == ElementType.SHAPE)
                                currentShapeNumber = shapeNumber;
                        else
                                currentNoteNumber = shapeNumber;
                        return true;
                }
                // On the same page, only the counter for the unit's type is compared; any type
                // other than SHAPE, including null, uses the note counter.
                if (elementType == ElementType.SHAPE) {
                        if (currentShapeNumber == shapeNumber)
                                return false;
                        currentShapeNumber = shapeNumber;
                        return true;
                }
                if (currentNoteNumber == shapeNumber)
                        return false;
                currentNoteNumber = shapeNumber;
                return true;
        }
        
	
        /**
         * Units for the same target are inserted one after another into the shape's text; shapes
         * without an XText interface receive nothing.
         */
        private void putText(XShape shape, Tu tu, boolean controlActivated){
                XText text = (XText) UnoRuntime.queryInterface(XText.class, shape);
                if (text != null){
                        XTextCursor textCursor = text.createTextCursor();
                        // With controlActivated true, the cursor expands to the end and
                        // insertString absorbs that selection, so the new content replaces it;
                        // with false, the cursor only moves to the end and the content is
                        // appended.
                        textCursor.gotoEnd(controlActivated);
                        text.insertString(textCursor, TuUtil.getContent(tu), controlActivated);
                        // The paragraph style is set on the whole text object from the unit's
                        // tu-style value.
                        OOUtil.setPropertyValue(text, "ParaStyleName", TuUtil.getPropertyValueByName(tu, "tu-style"));
                }
                else {
                        System.out.println("null" + this.toString());
                }
        }

        @Override
        public void setDocumentId(Long docId) {
        }
        
        @Override
        public void setFileName(String name) {
                this.fileName = name;
        }


        @Override
        public String getFileName() {
                // Returns the save-as target given to the constructor, not the name set by
                // setFileName.
                return targetFile;
        }

}
