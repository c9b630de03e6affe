/*
 * Drives the export of translation units into an OpenOffice text document and its final save.
 * Calls go open, then put for each unit, then close. open prepares the document and the paragraph
 * exporter. put routes each unit to an exporter chosen by the element type in its external anchor.
 * close saves and releases the document and the connection. Exporters are cached per type name in
 * exportersMap. currentElementType and elementExporter remember the last route for units that
 * carry no anchor.
 */
package pl.draberix.hetman.openoffice.exporter.doc;

import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import pl.draberix.hetman.exceptions.ExportException;
import pl.draberix.hetman.exceptions.UnsupportedFormatException;
import pl.draberix.hetman.openoffice.commons.OODocumentManagementUtil;
import pl.draberix.hetman.openoffice.commons.exceptions.ElementOutOfBoundException;
import pl.draberix.hetman.openoffice.commons.exceptions.UnknownElementTypeException;
import pl.draberix.hetman.openoffice.commons.interfaces.DocExporter;
import pl.draberix.hetman.openoffice.commons.types.ElementType;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.TuUtil;
import pl.draberix.hetman.openoffice.exporter.DocumentInfoExporter;
import pl.draberix.hetman.openoffice.exporter.ElementExporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

/**
 * Klasa eksportera danych z pliku tmx do dokumentu OpenOffice
 */
public class OODocExporter extends OODocumentManagementUtil implements
		DocExporter {

	/**
	 * Passed to the paragraph and frame exporters; setDocumentId must run before open so it
	 * reaches the first ParagraphExporter.
	 */
	private Long documentId;
	private XTextDocument xTextDocument;
	private String targetFile;
	private Map<String, ElementExporter> exportersMap;
	private ElementType currentElementType = null;
	private ElementExporter elementExporter = null;
	private ElementWarehouse elementWarehouse;
	private String unknownTuText = "";
	private EmbeddedExporter embeddedExporter;
	private Logger logger;

	/**
	 * 
	 * @param targetFile
	 *            docelowy plik wynikowy
	 */
	public OODocExporter(String targetFile, Logger log)  {
		this.targetFile = targetFile;
        logger=log;
        exportersMap = new HashMap<String, ElementExporter>();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see DocExporter#open()
	 */
	public boolean open () throws UnsupportedFormatException {
		// init, inherited, sets up xComponent. When a target file is named, the document is first
		// saved there as a template, before any content is written.
		init();
		if (targetFile != null && !targetFile.equals("")) {
			saveDocumentAs(targetFile, "writer8_template");
		}
		elementWarehouse= new ElementWarehouse(xComponent);
		// The warehouse is cleared before any unit is exported.
		elementWarehouse.removeAll();


		xTextDocument = (XTextDocument) UnoRuntime.queryInterface(
				XTextDocument.class, xComponent);
        if (xTextDocument == null) {
            if(logger != null) {
                logger.severe("E0101" + fileName);
			}
            throw new UnsupportedFormatException("E0101" + fileName);
        }
        elementExporter = new ParagraphExporter(xComponent, documentId,
				elementWarehouse);
		exportersMap.put(ElementType.PARAGRAPH.getName(), elementExporter);
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see DocExporter#close()
	 */
	public boolean close() {
		// The final save writes the same targetFile again with the "Ms Word 97" filter.
		saveDocumentAs(targetFile, "Ms Word 97");
		boolean ok = closeDocument(true);
		connection.close();
		return ok;
	}

	/**
	 * @param type
	 *            typ tagu tmx
     * @return obiekt klasy eksportująca
     * @throws pl.draberix.hetman.openoffice.commons.exceptions.UnknownElementTypeException
     *          w przypadku nieobsługiwanego typu elementu
	 */
	private ElementExporter chooseExporter(ElementType type) throws UnknownElementTypeException {
		// Returns the cached exporter for the type, creating it on first use. ITEM, ANNOTATION,
		// FOOTNOTE and ENDNOTE are redirected to the single paragraph exporter: type becomes
		// PARAGRAPH, so the cache key stays PARAGRAPH. For example, an ENDNOTE after open gets the
		// ParagraphExporter made in open through the recursive call.
		ElementExporter exporter = null;
		String eName = type.getName();

		if (!exportersMap.containsKey(eName)) {

			switch (type) {
			case ITEM:
			case PARAGRAPH:
			case ANNOTATION:
			case FOOTNOTE:
			case ENDNOTE:
				if (!exportersMap.containsKey(ElementType.PARAGRAPH.getName())) {
					exporter = new ParagraphExporter(xComponent, documentId,
                            elementWarehouse);
				} else {
					exporter = chooseExporter(ElementType.PARAGRAPH);
				}
                type = ElementType.PARAGRAPH;
				break;
			case DESCRIPTION:
			case TITLE:
			case SUBJECT:
				exporter = new DocumentInfoExporter(xComponent);
				break;
			case HEADER:
			case FOOTER:
				exporter = new HeaderFooterExporter(xTextDocument);
				break;
			case TABLE:
				exporter = new TableExporter(xTextDocument);
				break;
			case FRAME:
				exporter = new FrameExporter(xTextDocument, documentId,
                        elementWarehouse);
				break;
			default:
				if(logger != null) {
					logger.warning("W0024" + eName);
				}
				// Unknown types are logged with W0024 and rejected.
				throw new UnknownElementTypeException(eName);
			}

			exportersMap.put(type.getName(), exporter);
		}
		return exportersMap.get(type.getName());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see DocExporter#put(Tu)
	 */
	public boolean put(final Tu tu) {
		ElementType type = null;
		String tuExtrernalAnchor = TuUtil.getPropertyValueByName(tu,
				"tu-external-anchor");
		if (tuExtrernalAnchor != null) {
			// Embedded objects skip type routing and all go to one EmbeddedExporter, created on
			// the first such unit.
			if (new TuSourceAnchor(tuExtrernalAnchor).isEmbeddedObject()) {
				// jezeli jest to obiekt osadzony, to tworzymy lub wskazujemy
				// konwerter
				if (embeddedExporter == null) {
					embeddedExporter = new EmbeddedExporter(xComponent,
							connection, targetFile);
				}
				return embeddedExporter.put(tu);
			}
			type = TuSourceAnchor.getTuElementType(tuExtrernalAnchor);
		}

		try {
			if (type != null) {
				// The exporter is looked up again only when the anchor's type differs from that of
				// the previous routed unit.
				if (currentElementType == null | currentElementType != type) {
					elementExporter = chooseExporter(type);
					currentElementType = type;
				}
				return elementExporter.put(tu);
			}else{
            //tutaj dokumenty ktore maja atrybuty danego tagu tmx, ale nie wskazują źródła
                if (currentElementType == null) {
                    // An anchorless unit that comes before any typed unit only has its content
                    // added to unknownTuText.
                    unknownTuText += TuUtil.getContent(tu);
                    return true;
                }else{
                    // Later anchorless units go to the exporter of the last seen type.
                    elementExporter = chooseExporter(currentElementType);
                    return elementExporter.put(tu);
                }
            }
		} catch (ElementOutOfBoundException e) {
			// Both checked exceptions are logged and rethrown as ExportException with code E0055.
			if(logger != null){
				logger.warning("E0055 " + e.getMessage());
			}
			throw new ExportException("E0055");
		} catch (UnknownElementTypeException e) {
			if(logger != null){
				logger.warning("E0055 " + e.getMessage());
			}
			throw new ExportException("E0055");
        }
    }

    public void setFileName(String targetFile)
    {
        // Sets the inherited fileName that open's E0101 message includes; the save target stays
        // targetFile.
        this.fileName = targetFile;
    }

    public void setDocumentId(Long documentId) {
        this.documentId = documentId;
    }

    public String getFileName() {
        return targetFile;
    }
}
