/*
 * Exports the translation units selected by a UnitFilter for one document to a plain text file,
 * writing one line per variant segment. Callers construct it, then call startup to open the writer
 * and create the Progress. They then call run, which drains the TuCursor, closes the writer and
 * leaves an ExportingResult behind. progress and terminate can be called from elsewhere to watch
 * or stop the export.
 */
package pl.draberix.hetman.io.exporters.txt;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.exceptions.ExportException;
import pl.draberix.hetman.extension.plugin.feature.exporter.ExportingResult;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.openoffice.commons.types.Progress;
import pl.draberix.hetman.openoffice.commons.utils.creators.TuCursor;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;

/**
 * Writes Document to a txt file
 *
 */
public class TxtExport {
    private ExportingResult exportingResult;
    private Logger logger;
    private Progress progress;
    private TuCursor tuCursor;
    private boolean running;

    private Long docId;

    private File resultFile;

    private BufferedWriter writer;
    /**
     * Timing starts at construction, not at startup, so the elapsed time in the result includes
     * any delay before startup.
     */
    private Date start = new Date();

    public TxtExport(UnitFilter unitFilter, Long docId, String resultFile, Logger logger) {
        this.resultFile = new File(resultFile);
        tuCursor = new TuCursor(unitFilter, docId);
        this.logger = logger;
    }

    /**
     * Initializes writer and progress
     */
    public void startup() {
        try {
            writer = new BufferedWriter(new FileWriter(resultFile));
        } catch (IOException e) {
            e.printStackTrace();
            if (logger != null) {
                logger.severe("E0054");
            }
            // A failure to open the file is logged under E0054 and rethrown as ExportException,
            // leaving writer and progress unset.
            throw new ExportException("E0054");
        }
        progress = new Progress(tuCursor.getAddedTuIndex());
        running = true;
    }

    public Progress progress() {
        return progress;
    }

    /**
     * Processes documents until completed, then releases resources
     */
    public void run() {
        // exportDocument clears running itself after draining the cursor, so this loop normally
        // calls it once. Calling terminate before run skips writing and only closes the writer.
        while (running) {
            exportDocument();
        }
        try {
            writer.close();
        } catch (IOException e) {
            if (logger != null) {
                logger.severe("E0045");
            }
            new ExportException("E0045");
        }
    }

    /**
     * Writes document to txt file
     */
    private void exportDocument() {
        Tu tu = null;

        // Each segment is written on a line of its own.
        while ((tu = tuCursor.nextTu()) != null) {
            for (Tuv tuv : tu.getTuv()) {

                List<Object> content = tuv.getSeg().getContent();

                String toWrite = "";
                // Content parts are joined through toString with no separator; for example, the
                // parts "Hello" and " world" give "Hello world".
                for (Object o : content) {
                    toWrite += o.toString();
                }
 
                try {
                    writer.write(toWrite);
                    writer.newLine();
                } catch (IOException e) {
                    if (logger != null) {
                        logger.warning("E0046");
                    }
                    throw new ExportException("E0046");
                }
            }
            // Progress counts Tu units, not lines: a Tu with two Tuv entries writes two lines but
            // adds only one.
            progress.incrementNumberOfCompleted();
        }
        Date end = new Date();
        // The second argument is the full count minus the completed count; for example, 10
        // expected and 10 written give 0. The last argument is the number of milliseconds since
        // start.
        ExportingResult exportingResult = new ExportingResult(progress.getNumberOfCompleted(),
            progress.getFullNumber() - progress.getNumberOfCompleted(),
            "",
            end.getTime() - start.getTime());
        running = false;
        this.exportingResult = exportingResult;
    }

    /**
     * Sets running flag to false
     */
    public boolean terminate() {
        running = false;
        return true;
    }

    public ExportingResult getExportingResult() {
        return exportingResult;
    }

    public Long getDocId() {
        return docId;
    }
}
