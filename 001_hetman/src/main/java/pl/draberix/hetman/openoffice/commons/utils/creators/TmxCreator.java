/*
 * Imports one source document into the translation memory on a daemon thread. The constructor uses
 * the given Document, or inserts a new one for the user. It builds a Tmx whose header records the
 * source name and format, and wires the importer with the file path, the source language and a
 * TuCreator. That TuCreator uses the user's initial quality level and a sentence splitter from
 * sentence.srx. Callers must call startup before start. run opens the importer and, on failure,
 * stores an empty ImportingResult. Otherwise it runs importDocument until running is cleared, then
 * closes the importer.
 */
package pl.draberix.hetman.openoffice.commons.utils.creators;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.extension.plugin.feature.importer.ImportingResult;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.tmx.TmxFactory;
import pl.draberix.hetman.logic.tmx.TmxImport;
import pl.draberix.hetman.openoffice.commons.exceptions.OOConnectionRefusedException;
import pl.draberix.hetman.openoffice.commons.interfaces.DocImporter;
import pl.draberix.hetman.openoffice.commons.interfaces.ImpExThread;
import pl.draberix.hetman.openoffice.commons.interfaces.Splitter;
import pl.draberix.hetman.openoffice.commons.types.Progress;
import pl.draberix.hetman.openoffice.commons.utils.CompositeSplitter;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class TmxCreator extends Thread implements ImpExThread {
	private Tmx tmx;
	private TmxImport tmxImport;
	private Document document;
	private DocImporter importer;
	private Progress progress;
	private boolean running;
	private Splitter splitter;
	private ImportingResult importingResult;
	/**
	 * default value if there are sucessfully imported Tu’s and unsucessful
	 * Tu’s
	 */
	public static final boolean CONTINUE_ON_ERROR = false;
	private TmxFactory tmxFactory;
	public static final boolean IMPORT_AUTHOR = false;
	public static final boolean IMPORT_QUALITY_LEVEL = true;
	public static final boolean IMPORT_DOCUMENT_TYPE = true;
	public static final boolean IMPORT_PACKAGE_NAME = true;
	private Date startTime;
	private User importingUser;
	private boolean importTu;
	private boolean estimateSize;

	private String name;
	/**
	 * Name of the segmentation rules file given to CompositeSplitter; every unit the importer
	 * builds is split by these rules.
	 */
	private final String SRX_FILE = "sentence.srx";

	public TmxCreator(Document document, User importingUser,
			String documentPath, String name, String srcLanguage,
			DocImporter importer, boolean importTu, boolean estimateSize,
			String formatId) {
		super("TmxCreator");
		this.name = name;
		setPriority(NORM_PRIORITY);
		this.setDaemon(true);
		Logger
				.getLogger("pl.draberix.hetman").finest(
						"TmxCreator: documentPath = " + documentPath);
		Logger.getLogger("pl.draberix.hetman").finest(
				"TmxCreator: documentOriginalName = " + name);
		this.importingUser = importingUser;
		this.document = document;
		// With no document supplied, a new document record is inserted here, so getDocId and the
		// Tmx refer to it from construction on.
		if (this.document == null) {
			this.document = TranslationMemoryFacade.getInstance()
					.insertDocument(importingUser.getId(), name);
		}
		tmxFactory = Root.getInstance().getLogic().getTmx().getTmxFactory();
		tmx = tmxFactory.createTmx(this.document);
		Prop p = tmxFactory.createProp("pl", "tmx-source-url", name);
		Prop p1 = tmxFactory.createProp("pl", "tmx-source-format", formatId);
		tmx.getHeader().getNoteOrPropOrUde().add(p);
		tmx.getHeader().getNoteOrPropOrUde().add(p1);
		splitter = new CompositeSplitter(SRX_FILE);
		this.importer = importer;
		this.importer.setFileName(documentPath);
		this.importer.setSrcLanguage(srcLanguage);
		TuCreator creator = new TuCreator(this.importingUser
				.getInitialQualityLevel().getId(), splitter);
		this.importer.setTuCreator(creator);
		this.importTu = importTu;
		this.estimateSize = estimateSize;
	}

	public void startup() {
		// The total is 0 because the unit count is unknown until the importer has been read; only
		// the completed count grows.
		progress = new Progress(0);
		running = true;
	}

	public void run() {
		// startTime is shared with importDocument: the first timing logged there runs from this
		// point, so it includes opening the document.
		startTime = new Date();
		if (importer.open()) {
			Date endTime = new Date();
			System.out.println(importer.getDocumentStatistic().toString());
			Logger.getLogger("pl.draberix.hetman").info(
					"Otwarcie dokumentu:  "
							+ (endTime.getTime() - startTime.getTime()) / 1000
							+ " s.");
			while (running) {
				importDocument();
			}
			importer.close();
		} else {
			importingResult = new ImportingResult(null, null, "", 0L);
		}
	}

	private void importDocument() {
		System.out.println(name);
		ImportingResult result = null;
		Tu tu = null;
		try {
			Date beginningTime = new Date();
			// When importTu is false, no units are read and the Tmx body stays empty, so TmxImport
			// works only on the header properties.
			if (importTu) {
				tu = importer.getTU();
				while (tu != null) {
					try {
						tmx.getBody().getTu().add(tu);
					} catch (OutOfMemoryError e) {
						System.out.println(tmx.getBody().getTu().size());
						throw e;
					}
					progress.incrementNumberOfCompleted();
					tu = importer.getTU();
				}
			}
			if (estimateSize) {
				// Records the importer's CharacterCount statistic as a tmx-size header property.
				// This needs the statistics map to contain that key.
				Prop p = tmxFactory.createProp("pl", "tmx-size", importer.getDocumentStatistic().get(
						"CharacterCount").toString());
				tmx.getHeader().getNoteOrPropOrUde().add(p);
			}
			Date endTime = new Date();
			Logger.getLogger("pl.draberix.hetman").info(
					"Import z dokumentu trwal:  "
							+ (endTime.getTime() - startTime.getTime()) / 1000
							+ " s.");
			startTime = new Date();
			// TmxImport writes the collected Tmx to the database. CONTINUE_ON_ERROR is false, and
			// the source language comes from the importer, which may differ from the one given to
			// the constructor.
			tmxImport = new TmxImport(tmx, importingUser.getId(), document,
					IMPORT_AUTHOR, false, IMPORT_DOCUMENT_TYPE,
					IMPORT_PACKAGE_NAME, CONTINUE_ON_ERROR, true, importer.getSrcLanguage(), null);
			tmxImport.run();
			endTime = new Date();
			Logger.getLogger("pl.draberix.hetman").info(
					"Import z tmx do bazy trwal:  "
							+ (endTime.getTime() - startTime.getTime()) / 1000
							+ " s.");
			running = false;
			// The document is replaced by the one TmxImport reports, so getDocId and getDocument
			// reflect the stored record after import.
			document = tmxImport.getDocument();

			ArrayList<Long> generatedDocuments = new ArrayList<Long>();
			generatedDocuments.add(tmxImport.getDocument().getId());
			// The duration runs from beginningTime, so it covers both reading units from the
			// document and the database import.
			result = new ImportingResult(generatedDocuments, tmxImport
					.getImportedUnitCount(), tmxImport.getSkippedUnitCount(),
					tmxImport.getLogFileName(), importer.getSrcLanguage(), endTime
							.getTime()
							- beginningTime.getTime());
		} catch (OOConnectionRefusedException e) {
			e.printStackTrace();
		}
		importingResult = result;
	}

	public Long getDocId() {
		return document.getId();
	}

	public Progress progress() {
		return progress;
	}

	public boolean terminate() {
		running = false;
		importer.close();
		return true;
	}

	public ImportingResult getImportingResult() {
		return importingResult;
	}

	public Document getDocument() {
		return document;
	}

	public String getImageDirectoryPath() {
		return importer.getImageDirectory();
	}

}
