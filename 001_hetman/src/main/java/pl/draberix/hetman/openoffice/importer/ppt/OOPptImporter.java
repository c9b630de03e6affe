/*
 * Imports a presentation into a list of translation units (Tu) and hands them out one at a time.
 * open() gets the document and, when a file name is set, saves a copy as an .odp file. It then
 * gathers the document-info units first and, page by page, the units from each shape's embedded
 * objects, from the shape's own text and from the page's notes, counting characters as it goes.
 * getTU() walks that list, and close() releases the document, deletes the saved copy and may close
 * the connection. setConnection, setTuCreator and setSrcLanguage must be called before open(),
 * because open() passes their values on.
 */
package pl.draberix.hetman.openoffice.importer.ppt;

import com.sun.star.container.XIndexAccess;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.drawing.XDrawPages;
import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.drawing.XShape;
import com.sun.star.drawing.XShapes;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.presentation.XPresentationPage;
import com.sun.star.text.XText;
import com.sun.star.uno.UnoRuntime;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.exceptions.EmbeddedImportException;
import pl.draberix.hetman.exceptions.ImportException;
import pl.draberix.hetman.exceptions.UnsupportedFormatException;
import pl.draberix.hetman.openoffice.commons.OODocumentManagementUtil;
import pl.draberix.hetman.openoffice.commons.connectionmanager.Connection;
import pl.draberix.hetman.openoffice.commons.exceptions.OOConnectionRefusedException;
import pl.draberix.hetman.openoffice.commons.exceptions.OpeningDocumentException;
import pl.draberix.hetman.openoffice.commons.interfaces.OoImporter;
import pl.draberix.hetman.openoffice.commons.types.DocumentStatistics;
import pl.draberix.hetman.openoffice.commons.types.ElementType;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.LanguageUtil;
import pl.draberix.hetman.openoffice.commons.utils.OOUtil;
import pl.draberix.hetman.openoffice.commons.utils.creators.TuCreator;
import pl.draberix.hetman.openoffice.importer.DocumentInfoImporter;
import pl.draberix.hetman.openoffice.importer.OOEmbeddedObjectImporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class OOPptImporter extends OODocumentManagementUtil implements OoImporter
{
    /**
     * Holds every unit gathered by open(), with the document-info units ahead of those from
     * getTextShape(); iterator walks it for getTU().
     */
    private List<Tu> tuList;
    private Iterator iterator;
    private Logger logger;
    private String sourceLang;
    private TuCreator tuCreator;
    private DocumentInfoImporter documentInfoImporter;
    /**
     * Running total of OOUtil.getLength over every shape text and notes text read here. open()
     * resets it to zero, and makeStatictics() stores it as CharacterCount. Text inside embedded
     * objects is not added to it.
     */
    private int textCount;
    private DocumentStatistics documentStatistics;
    private String anchorPrefix;
    /**
     * Path of the .odp copy written by open(). It stays null when no file name was set, and then
     * close() has no file to delete.
     */
    private String targetName;
    private OOEmbeddedObjectImporter embeddedObjectImporterFactory;
    /**
     * Set by open() and checked for null there before getTextShape() reads the pages from it.
     */
    private XDrawPagesSupplier xDrawPagesSupplier;

    /**
     * The formats this importer is offered for; they are exposed through filenameExtensions().
     */
    private static final String[] FILE_EXTENSION = {".ppt", ".odp", ".pptx"};

    /**
     * Uses an empty anchor prefix, which makes close() also close the connection.
     */
    public OOPptImporter(Logger logger)
    {
        this.textCount = 0;
        this.anchorPrefix = "";
        this.logger = logger;
    }

    /**
     * A non-empty prefix is passed into every anchor, and it keeps close() from closing the
     * connection.
     */
    public OOPptImporter(String anchorPrefix, Logger logger)
    {
        this.textCount = 0;
        this.anchorPrefix = anchorPrefix;
        this.logger = logger;
    }

    public boolean open()
    {
        try
        {
            this.init();
            if(this.xComponent == null)
            {
                this.logger.warning("E0087");
                throw new ImportException("E0087");
            }
            if(this.fileName != null)
            {
                // The copy's name is whatever getTargetName returns, plus ".odp", saved with the
                // impress8_template filter. The embedded-object importer later receives this same
                // name.
                this.targetName = this.getTargetName(this.fileName) + ".odp";
                this.saveDocumentAs(this.targetName, "impress8_template");

            }
            if(this.xComponent == null)
            {
                this.logger.warning("E0087");
                throw new ImportException("E0087");
            }

            this.textCount = 0;
            this.xDrawPagesSupplier = (XDrawPagesSupplier)UnoRuntime.queryInterface(
                                                            XDrawPagesSupplier.class,
                                                            this.xComponent);

            // A component without draw pages is closed before the error is thrown. Closing also
            // deletes any copy saved above.
            if(this.xDrawPagesSupplier == null)
            {
                this.close();
                throw new UnsupportedFormatException("E0100" + this.fileName);
            }

            this.documentStatistics = new DocumentStatistics();

            // A new embedded-object importer is built on each open(). Its file name is targetName,
            // which is null when no file name was set.
            embeddedObjectImporterFactory = new OOEmbeddedObjectImporter(connection,tuCreator, sourceLang);
            embeddedObjectImporterFactory.setFileName(targetName);

            this.documentInfoImporter = new DocumentInfoImporter(this.xComponent, this.sourceLang, this.anchorPrefix, this.tuCreator);
            this.tuList = this.documentInfoImporter.importCurrentElement();


            this.tuList.addAll(getTextShape());
            this.iterator = this.tuList.iterator();

            // Must run after getTextShape(), because textCount is only complete once every shape
            // and note has been read.
            this.makeStatictics();
            return true;
            
        } catch(com.sun.star.lang.DisposedException ex)
        {
            ex.printStackTrace();

            if(this.logger != null)
            {
                this.logger.warning("W0011" + ex.getMessage());
            }

             this.connection.cleanUp();
             throw new OOConnectionRefusedException("W0011" + ex.getMessage());
        }
        catch(OpeningDocumentException ex)
        {
            throw new ImportException("E0087" + ex.getMessage());
        }
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setSrcLanguage(String lang)
    {
        this.sourceLang = lang;
    }

    public void setTuCreator(TuCreator tuCreator)
    {
        this.tuCreator = tuCreator;
    }

    public Tu getTU() throws OOConnectionRefusedException
    {
        // Returns units in tuList order, then null once all are used. It relies on a successful
        // open(), since iterator is set only there.
        return this.iterator.hasNext() ? (Tu) this.iterator.next() : null;
    }

    public boolean close()
    {
        int value;

        value = 1;
        boolean val = this.closeDocument(false);

        if(this.targetName != null)
        {
            File file = new File(targetName);

            // The saved copy is deleted only when the document closed successfully. The result of
            // File.delete is ignored.
            if(val)
            {
                file.delete();
            }
        }

        // Only an importer with an empty anchor prefix closes the connection and drops its
        // reference. With any other prefix the connection stays open.
        if(this.anchorPrefix.equals(""))
        {
            this.connection.close();
            this.connection = null;
        }

        return val;
    }

    /**
     * Collects units from each shape on the notes page of the given slide, anchored as ANNOTATION
     * with [pageNumber, shape index]. The draw page must support XPresentationPage, because the
     * cast result is used without a null check.
     */
    private List<Tu> getNotes(XDrawPage xDrawPage, int pageNumber)
    {
        List<Tu> tuList = new LinkedList<Tu>();
        XPresentationPage xPresentationPage = (XPresentationPage) UnoRuntime.queryInterface(XPresentationPage.class, xDrawPage);

        XIndexAccess xNotesIndexAccess = xPresentationPage.getNotesPage();
        int numberOfShapes = xNotesIndexAccess.getCount();

        for(int i = 0; i < numberOfShapes; i++)
        {
            try
            {
                Object shape = xNotesIndexAccess.getByIndex(i);
                XShape xShape = (XShape) UnoRuntime.queryInterface(XShape.class, shape);
                XText xText = (XText) UnoRuntime.queryInterface(XText.class, xShape);

                // A notes shape without a text interface gives a null xText. The
                // NullPointerException that follows is caught, and only that shape is skipped.
                try
                {
                    String lang = LanguageUtil.chooseLanguage(sourceLang, LanguageUtil.getLanguage(xText));
                    List<String> anchorData = new ArrayList<String>();

                    anchorData.add(String.valueOf(pageNumber));
                    anchorData.add(String.valueOf(i));

                    String text = xText.getString();
                    textCount += OOUtil.getLength(text);
                    tuList.addAll(tuCreator.createTuList(lang, text, anchorPrefix, new TuSourceAnchor(ElementType.ANNOTATION, anchorData)));
                }
                catch(NullPointerException e)
                {
                }
            }
            catch(com.sun.star.lang.IndexOutOfBoundsException e)
            {
                // An index or wrapped-target failure drops all notes of this page, including units
                // already collected.
                return Collections.emptyList();
            }
            catch(com.sun.star.lang.WrappedTargetException e)
            {
                return Collections.emptyList();
            }
        }
        return tuList;
    }


    /**
     * For page i and shape j, it first imports the shape's embedded objects, then turns the
     * shape's own text into SHAPE units anchored [i, j], then after the last shape adds the page's
     * notes. Along the way it merges each embedded import's statistics into documentStatistics and
     * adds the shape text lengths to textCount.
     */
    private List<Tu> getTextShape()
    {
        List<Tu> tuList = new LinkedList<Tu>();

        try
        {
            XDrawPages xDrawPages = this.xDrawPagesSupplier.getDrawPages();
            XIndexAccess xIndexedDrawPages = (XIndexAccess) UnoRuntime.queryInterface(XIndexAccess.class, xDrawPages);
            int numOfPages = xIndexedDrawPages.getCount();

            for(int i = 0; i < numOfPages; i++)
            {
                Object xDrawPage = xIndexedDrawPages.getByIndex(i);
                XDrawPage xdp = (XDrawPage) UnoRuntime.queryInterface(XDrawPage.class, xDrawPage);
                
                XShapes shapes = (XShapes) UnoRuntime.queryInterface(XShapes.class, xdp);

                int numOfShapes = shapes.getCount();
                
                for (int j = 0; j < numOfShapes; j++)
                {
                    Object o = shapes.getByIndex(j);

                    XShape shape = (XShape) UnoRuntime.queryInterface(XShape.class, o);
                    // The embedded anchor is "page:shape", for example "2:5". The shape's
                    // PersistName is passed along as well.
                    tuList.addAll( embeddedObjectImporterFactory.importEmbedded(shape, anchorPrefix, i + ":" + j, (String) OOUtil.getPropertyValue(shape, "PersistName")));
                    documentStatistics.add(embeddedObjectImporterFactory.getDocumentStatistics());
                    // Joins the shape type, the X and Y position and CharHeight with colons; for
                    // example, a shape at X=1000, Y=2500 gives "<type>:1000:2500:<height>".
                    // createTuList receives it along with the anchor.
                    String anchorSuffix = shape.getShapeType() + ":" + shape.getPosition().X + ":" + shape.getPosition().Y + ":"
                                    + OOUtil.getPropertyValue(shape, "CharHeight");
                   
                    XText xText = (XText) UnoRuntime.queryInterface(XText.class, shape);

                    try
                    {
                        String lang = LanguageUtil.chooseLanguage(sourceLang, LanguageUtil.getLanguage(xText));
                        List<String> anchorData = new ArrayList<String>();

                        anchorData.add(String.valueOf(i));
                        anchorData.add(String.valueOf(j));

                        String text = xText.getString();
                        textCount += OOUtil.getLength(text);
                        tuList.addAll(tuCreator.createTuList(lang, text, anchorPrefix, new TuSourceAnchor(ElementType.SHAPE, anchorData), anchorSuffix));
                    }
                    catch(NullPointerException e)
                    {
                    }
                }
                // Notes come after every shape of the same page, so each page yields its shapes'
                // units first and then its notes.
                tuList.addAll(getNotes(xdp, i));
                }
                
                // Called once, after all pages, and only on this success path.
                embeddedObjectImporterFactory.clean();
                return tuList;
            }
        catch(com.sun.star.lang.DisposedException e)
        {
            // Passed on unchanged so that open() can clean up the dead connection.
            throw e;
        }
        catch(com.sun.star.lang.IndexOutOfBoundsException e)
        {
            // This failure and the two below drop every unit gathered so far: the method falls
            // through to return an empty list.
            Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
            if(logger != null)
            {
                logger.warning("W0023");
            }
        }
        catch(com.sun.star.lang.WrappedTargetException e)
        {
            Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
            if(logger != null)
            {
                logger.warning("W0022");
            }
        }
        catch(EmbeddedImportException ex)
        {
            if(logger != null)
            {
                logger.warning(ex.getMessage());
            }
        }
        return Collections.emptyList();
    }

    public void setId(Long id)
    {
    }

    public String getImageDirectory()
    {
        return null;
    }

    private void makeStatictics()
    {
        this.documentStatistics.put("CharacterCount", textCount );
    }

    public DocumentStatistics getDocumentStatistic()
    {
        return this.documentStatistics;
    }

    public String getSrcLanguage()
    {
        return sourceLang;
    }

    @Override
    public void setConnection(Connection connection)
    {
        this.connection = connection;
    }

    public void setComponent(XComponent xComponent)
    {
        this.xComponent = xComponent;
    }

    /**
     * Arrays.asList gives a fixed-size view backed by FILE_EXTENSION.
     */
    public static List<String> filenameExtensions()
    {
        return Arrays.asList(FILE_EXTENSION);
    }
}
