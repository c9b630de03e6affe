package pl.draberix.hetman.extension.plugin.feature.importer;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of an import: the ids of the documents created, the unit counts, the log file, the
 * source language and the time taken.
 */
public class ImportingResult {

	private final List<Long> importedDocumentIdList;
	private final Integer importedUnitCount;
	private final Integer skippedUnitCount;
	private final String logFileName;
	private final String srcLanguage;
	private final long elapsedTime;

	/**
	 * @param importedDocumentIdList ids of the documents created; null means none
	 * @param elapsedTime time taken in milliseconds
	 */
	public ImportingResult(final List<Long> importedDocumentIdList, final Integer importedUnitCount,
			final Integer skippedUnitCount, final String logFileName, final String srcLanguage, final long elapsedTime) {
		// A null id list becomes a new empty list, so getImportedDocumentIdList never returns
		// null. A given list is kept as it is, not copied.
		this.importedDocumentIdList = importedDocumentIdList == null ? new ArrayList<Long>() : importedDocumentIdList;
		this.importedUnitCount = importedUnitCount;
		this.skippedUnitCount = skippedUnitCount;
		this.logFileName = logFileName;
		this.srcLanguage = srcLanguage;
		this.elapsedTime = elapsedTime;
	}

	/**
	 * Result without skipped units and source language.
	 */
	public ImportingResult(final List<Long> importedDocumentIdList, final Integer importedUnitCount,
			final String logFileName, final long elapsedTime) {
		// Skipped unit count and source language stay null here, so callers of getSkippedUnitCount
		// and getSrcLanguage must allow null.
		this(importedDocumentIdList, importedUnitCount, null, logFileName, null, elapsedTime);
	}

	public List<Long> getImportedDocumentIdList() {
		return importedDocumentIdList;
	}

	public Integer getImportedUnitCount() {
		return importedUnitCount;
	}

	public Integer getSkippedUnitCount() {
		return skippedUnitCount;
	}

	public String getLogFileName() {
		return logFileName;
	}

	public String getSrcLanguage() {
		return srcLanguage;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}
}
