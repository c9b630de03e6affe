package pl.draberix.hetman.extension.plugin.feature.exporter;

/**
 * Outcome of an export: the unit counts, the log file and the time taken.
 */
public class ExportingResult {

	private final int exportedCount;
	private final int skippedCount;
	private final String logFileName;
	/**
	 * Milliseconds; for example, 1500 means one and a half seconds.
	 */
	private final long elapsedTime;

	/**
	 * @param elapsedTime time taken in milliseconds
	 */
	public ExportingResult(final int exportedCount, final int skippedCount, final String logFileName,
			final long elapsedTime) {
		// Values are stored as given, with no check that counts are non-negative or that the log
		// file exists.
		this.exportedCount = exportedCount;
		this.skippedCount = skippedCount;
		this.logFileName = logFileName;
		this.elapsedTime = elapsedTime;
	}

	public int getExportedCount() {
		return exportedCount;
	}

	public int getSkippedCount() {
		return skippedCount;
	}

	public String getLogFileName() {
		return logFileName;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}
}
