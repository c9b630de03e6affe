/*
 * Walks a presentation shape by shape and turns each non-empty text paragraph into translation
 * units. goToNext() moves a page and shape position forward, skips pages without shapes, and
 * stores the shape in element. importCurrentElement() then reads that shape's paragraphs and
 * anchors each one as [page, shape, paragraph]. Call goToNext() before each
 * importCurrentElement(); once goToNext() returns false, element is null and the import yields an
 * empty list.
 */
package pl.draberix.hetman.openoffice.importer.ppt;

import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.container.XIndexAccess;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.drawing.XDrawPages;
import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.drawing.XShapes;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.text.XParagraphCursor;
import com.sun.star.text.XText;
import com.sun.star.text.XTextCursor;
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
import pl.draberix.hetman.openoffice.importer.AbstractElementImporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class ParagraphImporter extends AbstractElementImporter
{
    private XParagraphCursor xParagraphCursor;
    private XText xText;
    private XEnumerationAccess xParaAccess;
    private XEnumeration xParaEnum;
    private XDrawPagesSupplier xDrawPagesSupplier;
    private XDrawPages drawPages;
    private XIndexAccess xIndexedDrawPages;
    /**
     * Read once in the constructor, so pages added later are not visited.
     */
    private int numberOfPages;
    private int currentPage;
    /**
     * Starting at 0 shapes with page and shape at -1 makes the first goToNext() take the page
     * branch and land on page 0, shape 0.
     */
    private int numberOfShapesOnPage;
    private int currentShape;
    private XDrawPage xDrawPage;
    private XShapes xShapes;
    /**
     * One-based: it is increased before use and counts empty paragraphs too, so the numbers follow
     * the paragraph positions.
     */
    private int currentParagraph;
    private XTextCursor xTextCursor;
    private TuCreator tuCreator;
    private String anchorPrefix;

    /**
     * The component must supply draw pages, because the query result is used without a null check.
     */
    public ParagraphImporter(XComponent xComponent, String sourceLang, String prefix, TuCreator tuCreator)
    {
        super(xComponent, sourceLang);
        this.numberOfShapesOnPage = 0;
        this.currentShape = -1;
        this.currentPage = -1;
        this.anchorPrefix = prefix;

        this.xDrawPagesSupplier = (XDrawPagesSupplier)UnoRuntime.queryInterface(
                                        XDrawPagesSupplier.class, xComponent);

        this.drawPages = this.xDrawPagesSupplier.getDrawPages();
        this.xIndexedDrawPages = (XIndexAccess)UnoRuntime.queryInterface(XIndexAccess.class, this.drawPages);
        this.numberOfPages = this.xIndexedDrawPages.getCount();
        this.tuCreator = tuCreator;
    }


    @Override
    public boolean goToNext()
    {
        // Example with pages holding 2, 0 and 1 shapes: the calls give (0,0), then (0,1), then
        // (1,0), which the loop below moves on to (2,0). The next call finds the last shape of the
        // last page and returns false.
        if(this.currentShape == this.numberOfShapesOnPage - 1)
        {
            if(this.currentPage == this.numberOfPages - 1)
            {
                this.element = null;
                return false;
            }
            currentPage++;
            currentShape = 0;
        }
        else
        {
            currentShape++;
        }
        try
        {
            boolean zero = true;

            // skip pages without shapes
            while(zero)
            {
                xDrawPage = (XDrawPage)UnoRuntime.queryInterface(XDrawPage.class, xIndexedDrawPages.getByIndex(currentPage));
                xShapes = (XShapes)UnoRuntime.queryInterface(XShapes.class, xDrawPage);
                numberOfShapesOnPage = xShapes.getCount();
                if (numberOfShapesOnPage != 0)
                {
                    zero = false;
                }
                else
                {
                    currentPage++;
                }
            }
            this.element = xShapes.getByIndex(currentShape);
            return true;
        }
        catch(com.sun.star.lang.IndexOutOfBoundsException e)
        {
            this.element = null;
            return false;
        }
        catch(WrappedTargetException e)
        {
            this.element = null;
            return false;
        }
    }

    @Override
    public List<Tu> importCurrentElement()
    {
        List<Tu> tuListParagraph = new LinkedList<Tu>();
        if(this.element != null)
        {
            currentParagraph = 0;
            xText = (XText)UnoRuntime.queryInterface(XText.class, this.element);
            // A shape without a text interface yields no units.
            if(xText == null)
            {
                return Collections.emptyList();
            }
            xParaAccess = (XEnumerationAccess)UnoRuntime.queryInterface(
                XEnumerationAccess.class, xText );
            xParaEnum = xParaAccess.createEnumeration();
            xTextCursor = xText.createTextCursor();
            xTextCursor.gotoStart(false);
            xParagraphCursor = (XParagraphCursor)UnoRuntime.queryInterface(XParagraphCursor.class, xTextCursor);
            // The enumeration and the paragraph cursor advance together, one paragraph per loop,
            // so the style read from the enumerated paragraph matches the text under the cursor.
            while( xParaEnum.hasMoreElements() )
            {
                try
                {
                    Object paragraph = xParaEnum.nextElement();
                    currentParagraph++;
                   
                    // A cursor that is at both the start and the end of its paragraph marks an
                    // empty paragraph, which is skipped.
                    if( !(xParagraphCursor.isStartOfParagraph() & xParagraphCursor.isEndOfParagraph()) )
                    {
                        // Extends the selection to the paragraph end, so the language lookup and
                        // getString() both cover the whole paragraph.
                        xParagraphCursor.gotoEndOfParagraph(true);
                        String paragraphAnchorSuffix = "";
                        String paragraphStyleName = (String) OOUtil.getPropertyValue(paragraph, "ParaStyleName");
                        String lang = LanguageUtil.chooseLanguage(sourceLang, LanguageUtil.getLanguage(xParagraphCursor));
                        List<String> anchorData = new ArrayList<String>();

                        anchorData.add(String.valueOf(this.currentPage));
                        anchorData.add(String.valueOf(this.currentShape));
                        anchorData.add(String.valueOf(this.currentParagraph));

                        String text = xParagraphCursor.getString();
                        tuListParagraph.addAll(tuCreator.createTuList(lang, text, anchorPrefix, new TuSourceAnchor(ElementType.SHAPE, anchorData), paragraphStyleName));
                    }
                }
                catch(NoSuchElementException exc)
                {
                }
                catch(WrappedTargetException exc)
                {
                }
                // Collapses the selection and moves to the next paragraph's start. It runs even
                // after a caught exception, which keeps the cursor in step with the enumeration.
                xParagraphCursor.gotoNextParagraph(false);
            }
            return tuListParagraph;
        }
        else
        {
            return Collections.emptyList();
        }
    }


    @Override
    public String getElementName()
    {
        return null;
    }

}
