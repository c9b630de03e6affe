/*
 * Imports the text of an object embedded in an office document. It finds a UNO component for the
 * object, picks a document, spreadsheet or presentation importer from the interfaces that
 * component offers, and drains that importer's units. The component comes from the embedded-object
 * supplier or the object's Model property. Failing both, it comes from a file unpacked out of the
 * archive given to setFileName. Nesting is limited by a configured maximum depth read from the
 * anchor, statistics of the last import are kept, and clean removes the unpacked directory.
 */
package pl.draberix.hetman.openoffice.importer;

import com.sun.star.document.XEmbeddedObjectSupplier;
import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.lang.XComponent;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.EmbeddedImportException;
import pl.draberix.hetman.openoffice.commons.OODocumentManagementUtil;
import pl.draberix.hetman.openoffice.commons.connectionmanager.Connection;
import pl.draberix.hetman.openoffice.commons.interfaces.OoImporter;
import pl.draberix.hetman.openoffice.commons.types.DocumentStatistics;
import pl.draberix.hetman.openoffice.commons.types.ElementType;
import pl.draberix.hetman.openoffice.commons.types.EmbeddedPrefix;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.OOUtil;
import pl.draberix.hetman.openoffice.commons.utils.creators.TuCreator;
import pl.draberix.hetman.openoffice.commons.utils.creators.ZipManager;
import pl.draberix.hetman.openoffice.importer.doc.OODocImporter;
import pl.draberix.hetman.openoffice.importer.ppt.OOPptImporter;
import pl.draberix.hetman.openoffice.importer.xls.OOXlsImporter;
import pl.draberix.hetman.util.Util;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class OOEmbeddedObjectImporter extends OODocumentManagementUtil {
	/**
	 * The configured temporary directory with a trailing separator, so subdirectory names can be
	 * appended directly.
	 */
	private static final String TMP_FOLDER = Root.getInstance()
			.getLogic().getConfiguration().getTemporaryDirectory()
			+ File.separator;

	private TuCreator tuCreator;

	private String srcLang;

	private DocumentStatistics documentStatistics = new DocumentStatistics();

	private String tempFileName;

	private String localTmpDir;

	private String suffix;

	/**
	 * Counter used to name unnamed embedded files Object 1, Object 2 and so on inside the unpacked
	 * archive.
	 */
	private int objNo;

	private static final String EMBEDDED_PATERN_STR = "Object(\\s*\\d+\\s*)";

	private static final Pattern EMBEDDED_PATERN = Pattern
			.compile(EMBEDDED_PATERN_STR);
	
	public OOEmbeddedObjectImporter(Connection connection, TuCreator tuCreator,
			String srcLang) {
		this.tuCreator = tuCreator;
		this.connection = connection;
		this.srcLang = srcLang;
		// The current timestamp with spaces removed names this instance's unpack subdirectory
		// under the temporary folder.
		suffix = new Date().toString().replace(" ", "");
		objNo = 1;
	}

	/**
	 * Checks for a text document, then a spreadsheet, then draw pages, and the first match decides
	 * the importer. The importer's anchor is the parent anchor plus an embedded prefix for that
	 * kind and object name. Any other component gives null.
	 */
	private OoImporter getImporterFromComponent(XComponent comp, String anchor,
			String objectName) {
		XTextDocument textDoc = (XTextDocument) UnoRuntime.queryInterface(
				XTextDocument.class, comp);
		if (textDoc != null)
			return new OODocImporter(anchor
					+ new EmbeddedPrefix(ElementType.EMBEDDED_DOC, objectName)
							.toString(), null);

		XSpreadsheetDocument sheetDoc = (XSpreadsheetDocument) UnoRuntime
				.queryInterface(XSpreadsheetDocument.class, comp);
		if (sheetDoc != null)
			return new OOXlsImporter(anchor
					+ new EmbeddedPrefix(ElementType.EMBEDDED_XLS, objectName)
							.toString(), null);

		XDrawPagesSupplier drawDoc = (XDrawPagesSupplier) UnoRuntime
				.queryInterface(XDrawPagesSupplier.class, comp);
		if (drawDoc != null)
			return new OOPptImporter(anchor
					+ new EmbeddedPrefix(ElementType.EMBEDDED_PPT, objectName)
							.toString(), null);
		return null;
	}

	private OoImporter getOOImporter(Object object, String anchor, String objectName, String objectFileName) {
		OoImporter importer = null;
		// Clears the inherited component so one left from a previous object does not carry over.
		xComponent = null;
		XEmbeddedObjectSupplier supp = (XEmbeddedObjectSupplier) UnoRuntime
				.queryInterface(XEmbeddedObjectSupplier.class, object);

		if (supp != null) {
			Object emb = supp.getEmbeddedObject();
			xComponent = (XComponent) UnoRuntime.queryInterface(
					XComponent.class, emb);
		} else {
			xComponent = (XComponent) UnoRuntime.queryInterface(
					XComponent.class, OOUtil.getPropertyValue(object,
							"Model"));
		}
		
		// The archive fallback runs only when neither lookup gave a component and an archive path
		// was set. Afterwards the xComponent check below decides whether there is anything to
		// import.
		if (xComponent == null && tempFileName != null) {
			try {
				localTmpDir = ZipManager.unpack(tempFileName, TMP_FOLDER
						+ suffix);
				if (objectFileName != null && !objectFileName.equals("")) {
					Matcher m = EMBEDDED_PATERN.matcher(objectFileName);
					// A name like "Object 12" moves the counter to 13, so later unnamed objects
					// continue after the number last named.
					if(m.matches()){
						objNo=Integer.parseInt(m.group(1).replace(" ", "")) + 1;
					}
					this.fileName = localTmpDir + objectFileName;
				} else {
					// Unnamed objects take the counter's name: with objNo 1 the file is Object 1
					// and objNo becomes 2.
					this.fileName = localTmpDir + "Object " + (objNo);
					objNo++;
				}
				
				// If no such file exists, nothing is opened, xComponent stays null and the method
				// returns null.
				if(new File(this.fileName).isFile())
					openDocument(this.fileName);
				
			} catch (IOException e) {
				// When unpacking fails, no component is found, so no importer is built and
				// importEmbedded returns an empty list.
				Logger.getLogger("pl.draberix.hetman").warning(
						"Cannot unpack file: " + suffix);
			}
		}

		if (xComponent != null) {
			importer = getImporterFromComponent(xComponent, anchor, objectName);
		}

		// The importer is fully configured here, including the current fileName, before
		// importEmbedded opens it.
		if (importer != null) {
			importer.setTuCreator(tuCreator);
			importer.setComponent(xComponent);
			importer.setConnection(connection);
			importer.setSrcLanguage(srcLang);
			importer.setFileName(this.fileName);			
		}

		return importer;
	}

	public List<Tu> importEmbedded(Object object, String anchor, String objectName, String objectFileName) {
		// The depth comes from the anchor; at or beyond the configured maximum an
		// EmbeddedImportException is thrown instead of importing.
		if (new TuSourceAnchor(anchor).getEmbeddedCurrentDepp() < Root.getInstance().getLogic(
		).getConfiguration().getOpenOfficeMaxEmbeddedDeep() ) {
		
			List<Tu> result = new LinkedList<Tu>();
			OoImporter oDocImporter;
			// Reset on every call, so the statistics describe only the latest object and stay
			// empty when no importer is found.
			documentStatistics = new DocumentStatistics();

			oDocImporter = getOOImporter(object, anchor, objectName, objectFileName);
	
			if (oDocImporter != null) {
				oDocImporter.open();
				Tu tu = oDocImporter.getTU();
				while (tu != null) {
					result.add(tu);
					tu = oDocImporter.getTU();
				}
				documentStatistics = oDocImporter.getDocumentStatistic();
			} else {
				return Collections.emptyList();
			}
			return result;
		}
		throw new EmbeddedImportException("dupa");
	}

	public DocumentStatistics getDocumentStatistics() {
		return documentStatistics;
	}

	public void setFileName(String tmpFileName) {
		this.tempFileName = tmpFileName;
	}
	
	/**
	 * Deletes the unpack directory this instance shares across all its objects; does nothing if
	 * nothing was unpacked.
	 */
	public void clean(){
		if (localTmpDir != null && !localTmpDir.equals(""))
			Util.removeDirectory(localTmpDir);
	}
	
}
