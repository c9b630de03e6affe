/*
 * Imports a Writer-readable document (.doc, .odt or .docx) as a stream of Tu translation units,
 * handed out one at a time by getTU. open() loads the document through the inherited OpenOffice
 * connection and saves an .odt copy under a name derived from the file name. It then sets up the
 * pictures storage, the source language and the helper importers, and fills the first batch with
 * document-info and embedded-object units. getTU drains that batch, then the body paragraphs from
 * ParagraphImporter, then endnotes, footnotes, frames, tables, headers, footers and annotations.
 * open() has to run before getTU, and close() ends the session and deletes the saved copy.
 */
package pl.draberix.hetman.openoffice.importer.doc;

import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XNameAccess;
import com.sun.star.document.XStorageBasedDocument;
import com.sun.star.embed.ElementModes;
import com.sun.star.embed.XStorage;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.style.XStyle;
import com.sun.star.style.XStyleFamiliesSupplier;
import com.sun.star.text.XText;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextEmbeddedObjectsSupplier;
import com.sun.star.text.XTextTable;
import com.sun.star.text.XTextTablesSupplier;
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
import pl.draberix.hetman.openoffice.commons.exceptions.OOConnectionRefusedException;
import pl.draberix.hetman.openoffice.commons.exceptions.OpeningDocumentException;
import pl.draberix.hetman.openoffice.commons.interfaces.OoImporter;
import pl.draberix.hetman.openoffice.commons.types.DocumentStatistics;
import pl.draberix.hetman.openoffice.commons.types.ElementType;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.CompositeSplitter;
import pl.draberix.hetman.openoffice.commons.utils.LanguageUtil;
import pl.draberix.hetman.openoffice.commons.utils.TuUtil;
import pl.draberix.hetman.openoffice.commons.utils.creators.TuCreator;
import pl.draberix.hetman.openoffice.importer.DocumentInfoImporter;
import pl.draberix.hetman.openoffice.importer.ElementImporter;
import pl.draberix.hetman.openoffice.importer.OOEmbeddedObjectImporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

/**
 * fileName, xComponent and connection are inherited from OODocumentManagementUtil; open() relies
 * on init() from there to fill xComponent.
 */
public class OODocImporter extends OODocumentManagementUtil implements OoImporter {
	private static final String[] FILE_EXTENSION = { ".doc", ".odt", ".docx" };
	private static final String HETMAN_LOGGER = "pl.draberix.hetman";

	private OOEmbeddedObjectImporter ooObjectImporterFactory;
	private ImagesManager imagesManager;
	private String destinationDirectory;
	/**
	 * Current batch walked by iterator: first document info plus embedded objects, then the
	 * paragraph batch, then the batch built by importAll.
	 */
	private List<Tu> tuList;
	private Iterator iterator;
	private Logger logger;
	private XTextDocument xTextDocument;
	private ParagraphImporter paragraphImporter;
	private ElementImporter annotationImporter;
	private ElementImporter footnoteImporter;
	private ElementImporter endnoteImporter;
	private ElementImporter frameImporter;
	private ElementImporter documentInfoImporter;
	private String sourceLang;
	private TuCreator tuCreator;
	private XStorageBasedDocument xStorageBasedDocument;
	private XStorage xStorage;
	/**
	 * Path of the .odt copy written by open(); close() deletes this file, but only when closing
	 * the document succeeded.
	 */
	private String targetName;
	/**
	 * Passed to every helper importer and TuCreator call so anchors carry it. An empty prefix also
	 * marks this importer as the owner of the connection, which close() then closes.
	 */
	private String anchorPrefix;
	private OODocumentStatistic documentStatistic;
	/**
	 * Set by importAll so that getTU gathers the non-paragraph elements at most once.
	 */
	private boolean importedOthers;

	public OODocImporter(Logger logger) {
		this.importedOthers = false;

		this.anchorPrefix = "";
		this.logger = logger;
	}

	/**
	 * A non-empty prefix is used for a nested import, whose close() leaves the shared connection
	 * open.
	 */
	public OODocImporter(String anchorPrefix, Logger logger) {
		this.importedOthers = false;

		this.anchorPrefix = anchorPrefix;
		this.logger = logger;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSrcLanguage(String srcLang) {
		sourceLang = srcLang;
	}

	public void setTuCreator(TuCreator tuCreator) {
		this.tuCreator = tuCreator;
	}

	/**
	 * Ignores the id; nothing in this class keeps one.
	 */
	public void setId(Long id) {
		return;
	}

	public String getImageDirectory() {
		return destinationDirectory;
	}

	/**
	 * @return True, if document has been opened successfully
	 */
	public boolean open() {

		try {
			init();

			// init() leaves xComponent null when no document was loaded, and this is reported as
			// an import error instead of returning false.
			if (xComponent == null) {
				logger.severe("E0087");
				throw new ImportException("E0087");
			}

			// With no file name, nothing is saved and targetName stays null.
			if (fileName != null) {
				targetName = getTargetName(fileName) + ".odt";
				saveDocumentAs(targetName, "writer8_template");
			}

			if (xComponent == null) {
				logger.severe("E0087");
				throw new ImportException("E0087");
			}

			xTextDocument = (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class, xComponent);
			xStorageBasedDocument = (XStorageBasedDocument) UnoRuntime.queryInterface(
					XStorageBasedDocument.class, xComponent);

			// A component without a text-document interface is closed before the
			// unsupported-format error is thrown, so the loaded document does not stay open.
			if (xTextDocument == null) {
				close();
				if (this.logger != null) {
					this.logger.severe("E0100" + fileName);
				}
				throw new UnsupportedFormatException("E0100" + fileName);
			}

			// Documents without a Pictures sub-storage get no ImagesManager; ParagraphImporter
			// then turns picture import off and FrameImporter receives null.
			if (!xStorageBasedDocument.getDocumentStorage().hasByName("Pictures")) {
				imagesManager = null;
				if (this.logger != null) {
					this.logger.warning("W0010");
				}
			} else {
				xStorage = (XStorage) xStorageBasedDocument.getDocumentStorage().openStorageElement(
						"Pictures", ElementModes.READ);
				imagesManager = new ImagesManager(xStorage);
				destinationDirectory = imagesManager.createDirectory();
			}
			// The language set through setSrcLanguage and the language read from the document are
			// resolved by LanguageUtil.chooseLanguage; the result is shared by all helper
			// importers built below.
			sourceLang = LanguageUtil.chooseLanguage(sourceLang, LanguageUtil.getLanguage(xTextDocument));

			tuList = new LinkedList<Tu>();
			annotationImporter = new AnnotationImporter(xComponent, sourceLang, this.anchorPrefix,
					this.tuCreator);
			frameImporter = new FrameImporter(xComponent, sourceLang, this.anchorPrefix, imagesManager,
					this.tuCreator);
			footnoteImporter = new FootnoteImporter(xComponent, sourceLang, this.anchorPrefix, this.tuCreator);
			endnoteImporter = new EndnoteImporter(xComponent, sourceLang, this.anchorPrefix, this.tuCreator);
			documentInfoImporter = new DocumentInfoImporter(xComponent, sourceLang, this.anchorPrefix,
					this.tuCreator);

			// Document-info units come first in the stream, ahead of embedded objects and
			// paragraphs.
			tuList.addAll(documentInfoImporter.importCurrentElement());
			paragraphImporter = new ParagraphImporter(xComponent, xTextDocument, sourceLang, anchorPrefix,
					imagesManager, annotationImporter, frameImporter, footnoteImporter, endnoteImporter,
					tuCreator);
			// Has to exist before importEmbedded, which adds each embedded object's statistics
			// into it.
			documentStatistic = new OODocumentStatistic(xTextDocument);

			ooObjectImporterFactory = new OOEmbeddedObjectImporter(connection, this.tuCreator, sourceLang);
			tuList.addAll(importEmbedded());

			// getTU needs this iterator, so getTU may only be called after a successful open().
			iterator = tuList.iterator();
		} catch (DisposedException ex)
		{
			if (this.logger != null) {
				this.logger.warning("W0011" + ex.getMessage());
			}
			connection.cleanUp();
			throw new OOConnectionRefusedException("W0011" + ex.getMessage());
		} catch (OpeningDocumentException ex) {
			throw new ImportException("E0087" + ex.getMessage());
		} catch (com.sun.star.uno.Exception ex) {
			if (this.logger != null) {
				this.logger.warning("W0020" + ex.getMessage());
			}
			Logger.getLogger(HETMAN_LOGGER).severe("Opening document: " + ex.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * @return True, if document has been closed successfully
	 */
	public boolean close() {
		boolean returnValue;
		returnValue = closeDocument(false);

		// Only the owning importer (empty prefix) closes the connection, but every importer drops
		// its reference to it.
		if (anchorPrefix.equals("")) {
			connection.close();
		}

		connection = null;
		File file = new File(targetName);
		if (returnValue) {
			file.delete();
		}

		return returnValue;
	}

	public Tu getTU() {

		try {

			// Trace: the document-info and embedded units are returned first. Once they run out,
			// the whole paragraph batch is loaded. Once that runs out, importAll loads the
			// remaining elements. After that, getTU returns null.
			if (!iterator.hasNext()) {
				// paragraphs are read first, all in one pass
				if (paragraphImporter != null) {
					List<Tu> tmpTuListResult = paragraphImporter.getTextFromNextElement();
					// A null result from the paragraph importer leaves the previous list in place.
					if (tmpTuListResult != null) {
						tuList = tmpTuListResult;
					}

					// When the paragraphs yield nothing, the other elements are imported right
					// away, so this call can still return a unit.
					if (tuList == null || tuList.isEmpty()) {
						paragraphImporter = null;
						importAll();
					}
					// Cleared in both cases, since one call to getTextFromNextElement already
					// covers every paragraph.
					paragraphImporter = null;
					iterator = tuList.iterator();
				} // if not yet imported other elements - import them
				else if (!importedOthers) {
					importAll();
					iterator = tuList.iterator();
				}

			}
		} catch (DisposedException ex)
		{
			if (this.logger != null) {
				this.logger.warning("W0011" + ex.getMessage());
			}

			connection.cleanUp();
			throw new OOConnectionRefusedException("W0011" + ex.getMessage());
		}
		// Returns null once every batch is exhausted; callers loop until null.
		if (iterator.hasNext()) {
			return (Tu) iterator.next();
		}
		return null;
	}

	private void importAll() {
		// The endnote importer's list becomes the new batch and the rest is appended to it, so
		// that list has to accept additions.
		tuList = getTextFromEndnote();
		tuList.addAll(getTextFromFootnote());
		tuList.addAll(getFramesContentFromDocument());
		tuList.addAll(getTextFromTable());
		tuList.addAll(getHeaderFooterFromDocument());
		tuList.addAll(getTextFromAnnotation());
		importedOthers = true;
	}

	/**
	 * Collects units from every embedded object in the document, each with the object's name as
	 * part of its anchor, and merges each object's statistics into documentStatistic.
	 */
	private List<Tu> importEmbedded() {

		List<Tu> tuObjectList = new ArrayList<Tu>();
		String[] objectList;

		XTextEmbeddedObjectsSupplier supplier = (XTextEmbeddedObjectsSupplier) UnoRuntime
				.queryInterface(XTextEmbeddedObjectsSupplier.class, xComponent);

		if (supplier != null) {
			objectList = supplier.getEmbeddedObjects().getElementNames();

			for (int i = 0; i < objectList.length; i++) {
				try {
					Object object;

					object = supplier.getEmbeddedObjects().getByName(objectList[i]);
					// The embedded importer is told the path of the saved .odt copy before each
					// object.
					ooObjectImporterFactory.setFileName(targetName);
					tuObjectList.addAll(ooObjectImporterFactory.importEmbedded(object, anchorPrefix,
							objectList[i], ""));
					documentStatistic.getOODocumentStatistics()
							.add(ooObjectImporterFactory.getDocumentStatistics());

				} catch (NoSuchElementException e) {
					if (this.logger != null) {
						this.logger.warning("W0021");
					}
					// A lookup failure stops the loop and returns the units gathered so far
					// without visiting the remaining objects.
					return tuObjectList;
				} catch (WrappedTargetException e) {
					if (this.logger != null) {
						this.logger.warning("W0022");
					}
					return tuObjectList;
				}

				catch (EmbeddedImportException ex) {
					// A failure in one embedded object is logged and that object is skipped; the
					// loop goes on with the next name.
					logger.warning(ex.getMessage());
					continue;
				}

			}

		}
		ooObjectImporterFactory.clean();
		return tuObjectList;
	}

	/**
	 * Reads the header or footer text named by the given property ("HeaderText" or "FooterText")
	 * from the page style "Standard". Non-empty text becomes units anchored by the property name;
	 * any lookup failure gives an empty list.
	 */
	private List<Tu> getHeaderFooterFromDocument(String name, ElementType type) {

		List<String> anchorParts;
		List<Tu> tuList = new ArrayList<Tu>();

		XStyleFamiliesSupplier xSupplier = (XStyleFamiliesSupplier) UnoRuntime.queryInterface(
				XStyleFamiliesSupplier.class, xTextDocument);
		if (xSupplier != null) {
			XNameAccess xFamilies = xSupplier.getStyleFamilies();
			try {
				XNameAccess xPageStyles = (XNameAccess) UnoRuntime.queryInterface(XNameAccess.class,
						xFamilies.getByName("PageStyles"));
				XStyle xPageStyle = (XStyle) UnoRuntime.queryInterface(XStyle.class,
						xPageStyles.getByName("Standard"));
				XPropertySet xPageStyleProps = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class,
						xPageStyle);

				XText xHeaderText;
				xHeaderText = (XText) UnoRuntime.queryInterface(XText.class,
						xPageStyleProps.getPropertyValue(name));

				// An empty header or footer yields the empty list created above.
				if (xHeaderText != null && xHeaderText.getString().length() > 0) {
					anchorParts = new ArrayList<String>();
					anchorParts.add(name);
					tuList = tuCreator.createTuList(sourceLang, xHeaderText.getString(), this.anchorPrefix,
							new TuSourceAnchor(type, anchorParts));
				}
			} catch (NoSuchElementException e) {
				return Collections.emptyList();
			} catch (WrappedTargetException e) {
				return Collections.emptyList();
			} catch (UnknownPropertyException e) {
				return Collections.emptyList();
			}
		}
		return tuList;
	}

	/**
	 * Lets header and footer results be merged even if one of them is null.
	 */
	private void addElement(List<Tu> tuList, List<Tu> elements) {
		if (elements != null) {
			tuList.addAll(elements);
		}
	}

	private List<Tu> getHeaderFooterFromDocument() {
		ArrayList<Tu> tuList = new ArrayList<Tu>();
		addElement(tuList, getHeaderFooterFromDocument("HeaderText", ElementType.HEADER));
		addElement(tuList, getHeaderFooterFromDocument("FooterText", ElementType.FOOTER));

		return tuList;
	}

	private List<Tu> getFramesContentFromDocument() {
		return frameImporter.getText();
	}

	private List<Tu> getTextFromFootnote() {
		return footnoteImporter.getText();
	}

	private List<Tu> getTextFromEndnote() {
		return endnoteImporter.getText();
	}

	/**
	 * Turns every cell of every text table into units, anchored by table name and cell name. If
	 * any lookup fails, the whole result is discarded and an empty list is returned.
	 */
	private List<Tu> getTextFromTable() {
		List<String> anchorParts;
		List<Tu> tmpTuListResult;
		List<Tu> tuListResult = new ArrayList<Tu>();

		try {
			// get the "TextTables" of the document
			XTextTablesSupplier oTTS = (XTextTablesSupplier) UnoRuntime.queryInterface(
					XTextTablesSupplier.class, xTextDocument);
			if (oTTS != null) {
				XNameAccess oTables = oTTS.getTextTables();
				XTextTable oMainTable = (XTextTable) UnoRuntime.queryInterface(XTextTable.class, xComponent);
				String[] names = oTables.getElementNames();
				for (int i = 0; i < names.length; i++) {
					XTextTable oTextTable = (XTextTable) UnoRuntime.queryInterface(XTextTable.class,
							oTables.getByName(names[i]));
					String[] cellNames = oTextTable.getCellNames();
					for (int ii = 0; ii < cellNames.length; ii++) {
						XText xText = (XText) UnoRuntime.queryInterface(XText.class,
								oTextTable.getCellByName(cellNames[ii]));
						String cellContent = xText.getText().getString();

						// For example, cell "B2" of table "Table1" gets the anchor parts
						// ["Table1", "B2"] with type TABLE.
						anchorParts = new ArrayList<String>();
						anchorParts.add(names[i]);
						anchorParts.add(cellNames[ii]);
						tmpTuListResult = tuCreator.createTuList(sourceLang, cellContent, this.anchorPrefix,
								new TuSourceAnchor(ElementType.TABLE, anchorParts));
						if (tmpTuListResult != null) {
							tuListResult.addAll(tmpTuListResult);
						}
					}
				}
			}
			return tuListResult;
		} catch (NoSuchElementException e) {

			return Collections.emptyList();
		} catch (WrappedTargetException e) {
			return Collections.emptyList();
		}
	}

	private List<Tu> getTextFromAnnotation() {
		return annotationImporter.getText();
	}

	/**
	 * Returns the same object that importEmbedded added the embedded objects' statistics into.
	 */
	public DocumentStatistics getDocumentStatistic() {
		return documentStatistic.getOODocumentStatistics();
	}

	public String getSrcLanguage() {
		return sourceLang;
	}

	/**
	 * Arrays.asList gives a fixed-size view, so callers cannot add extensions to it.
	 */
	public static List<String> filenameExtensions() {
		return Arrays.asList(FILE_EXTENSION);
	}

	/**
	 * Test method
	 */
	public static void main(String args[]) {
		OODocImporter odti = new OODocImporter(Logger.getAnonymousLogger());
		odti.setFileName("E:\\Praca\\tmp\\hetman\\tmp\\hetman_2141194737456274163.docx");

		odti.setTuCreator(new TuCreator(10, new CompositeSplitter("sentence.srx")));

		Tu tu;
		odti.open();
		// open() has to run first, and getTU returns null when all batches are used up.
		while ((tu = odti.getTU()) != null) {
			System.out.println(TuUtil.getContent(tu));
		}
		odti.close();
	}
}
