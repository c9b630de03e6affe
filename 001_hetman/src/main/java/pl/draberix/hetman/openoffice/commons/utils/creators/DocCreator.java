/*
 * Exports a document's translation units to a DocExporter on a daemon thread. The constructor
 * builds a TuCursor from the filter, which runs the export query at once, and turns lookup
 * failures into ExportExeption. Callers must call startup before start: startup sizes the Progress
 * to the cursor's unit count and opens the exporter. run then repeats exportDocument while running
 * is set and closes the exporter when the loop ends. terminate clears the flag and closes the
 * exporter from another thread.
 */
package pl.draberix.hetman.openoffice.commons.utils.creators;

import java.util.Date;

import pl.draberix.hetman.exceptions.DocumentNotFoundException;
import pl.draberix.hetman.exceptions.UnexportedDocumentException;
import pl.draberix.hetman.extension.plugin.feature.exporter.ExportingResult;
import pl.draberix.hetman.extension.plugin.feature.util.Util;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.openoffice.commons.exceptions.ExportExeption;
import pl.draberix.hetman.openoffice.commons.exceptions.OOConnectionRefusedException;
import pl.draberix.hetman.openoffice.commons.interfaces.DocExporter;
import pl.draberix.hetman.openoffice.commons.interfaces.ImpExThread;
import pl.draberix.hetman.openoffice.commons.types.Progress;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class DocCreator extends Thread implements ImpExThread{
	private TuCursor tuCursor;
	private DocExporter exporter;
	private ExportingResult exportingResult;
	private boolean running;
	private Progress progress;
	private String logFileName;

	private Long docId;

	public DocCreator(UnitFilter filter, Long importingUserId,
			DocExporter exporter) {
		super("DocCreator");
		setPriority(NORM_PRIORITY);
		this.setDaemon(true);
		try {
			docId = filter.getDocumentId();
			tuCursor = new TuCursor(filter, importingUserId);
			this.exporter = exporter;
			logFileName = Util.getExportLogFileName();
		} catch (DocumentNotFoundException e) {
			throw new ExportExeption("Document not found:" + e.getMessage());
		} catch (UnexportedDocumentException e) {
			throw new ExportExeption("Document can't be exported:"
					+ e.getMessage());
		}
	}

	public void startup() {
		progress = new Progress(tuCursor.getAddedTuIndex());
		System.out.println("Do exportu: " + progress.getFullNumber());
		running = true;
		exporter.open();
	}

	public Progress progress() {
		return progress;
	}

	public void run() {
		while (running) {
			exportDocument();
		}
		exporter.close();
		System.out.println("Wyeksportowanych: "
				+ progress.getNumberOfCompleted());
	}

	/**
	 * Drains the cursor into the exporter and counts each unit, then records the result:
	 * completed, not exported as total minus completed, the log file and the elapsed milliseconds.
	 * For example, 10 units with 7 done give 7 and 3. On OOConnectionRefusedException running
	 * stays true, so run calls again. The cursor resumes after the unit whose put failed, because
	 * nextTu already advanced past it, and the result for that pass is null.
	 */
	private void exportDocument() {
		ExportingResult result = null;
		Tu tu = null;
		Date beginningTime = new Date();
		try {
			while ((tu = tuCursor.nextTu()) != null) {
				if (exporter == null) {
					System.out.println("stop");
				}
				exporter.put(tu);
				progress.incrementNumberOfCompleted();
			}
			Date endTime = new Date();
			result = new ExportingResult(progress.getNumberOfCompleted(),
					progress.getFullNumber() - progress.getNumberOfCompleted(),
					logFileName, endTime.getTime() - beginningTime.getTime());
			running = false;
		} catch (OOConnectionRefusedException e) {
			e.printStackTrace();
		}
		exportingResult = result;
	}

	public boolean terminate() {
		running = false;
		exporter.close();
		return true;
	}

	public ExportingResult getExportingResult() {
		return exportingResult;
	}

	public Long getDocId() {
		return docId;
	}

}
