/*
 * Offers three export options. In exportFile it turns their values from the environment into
 * TmxExport switches, runs the export over the units the environment's filter selects, and writes
 * the result to localPath. The log named by the caller is opened for the run and always closed,
 * and the result carries the unit counts and the elapsed milliseconds.
 */
package pl.draberix.hetman.ext.core;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.exceptions.ExportException;
import pl.draberix.hetman.extension.plugin.feature.exporter.ExportingResult;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.extension.plugin.feature.util.Option;
import pl.draberix.hetman.extension.plugin.feature.util.OptionItem;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.tmx.TmxExport;
import pl.draberix.hetman.logic.tmx.TmxToFileWriter;
import pl.draberix.hetman.logic.tmx.TuIdExportType;

/**
 * Exports the filtered units as TMX (<code>TmxExport</code>, <code>TmxToFileWriter</code>).
 */
public class TmxExporter extends CoreExporter {

	/**
	 * These are option keys: getOptionList declares them and exportFile reads them back from the
	 * environment, so both must use the same constants.
	 */
	public static final String EXPORT_QUALITY_LEVEL = "exportQualityLevel";
	public static final String EXPORT_DOCUMENT_TYPE = "exportDocumentType";
	public static final String TU_ID_EXPORT_TYPE = "tuIdExportType";

	public TmxExporter() {
		super("core_exporter_tmx", "core_exporter_tmx_description", ".tmx");
	}

	@Override
	public List<Option> getOptionList() {
		List<Option> options = new ArrayList<Option>();
		options.add(createBooleanOption(EXPORT_QUALITY_LEVEL, true));
		options.add(createBooleanOption(EXPORT_DOCUMENT_TYPE, true));
		// There is one item per TuIdExportType value, each labelled by the key core_option_ plus
		// its name, and the option defaults to ORIGINAL.
		List<OptionItem> types = new ArrayList<OptionItem>();
		for (TuIdExportType type : TuIdExportType.values()) {
			types.add(new OptionItem(type.getName(), "core_option_" + type.getName()));
		}
		options.add(new Option(TU_ID_EXPORT_TYPE, "core_option_" + TU_ID_EXPORT_TYPE,
				"core_option_" + TU_ID_EXPORT_TYPE + "_description", TuIdExportType.ORIGINAL.getName(), types));
		return options;
	}

	public ExportingResult exportFile(final String localPath, final String logFileName, final User user,
			final Environment env) {
		// The start time is taken before the option lookup and before the log is opened, so the
		// reported time includes both.
		long start = System.currentTimeMillis();
		String typeName = getValue(env, TU_ID_EXPORT_TYPE);
		// ORIGINAL stays when the environment's value matches no type's name, for example when the
		// value is missing or misspelt.
		TuIdExportType tuIdExportType = TuIdExportType.ORIGINAL;
		for (TuIdExportType type : TuIdExportType.values()) {
			if (type.getName().equals(typeName)) {
				tuIdExportType = type;
			}
		}
		Logger logger = openLog(logFileName);
		try {
			TmxExport export = new TmxExport(getUnitFilter(env), user.getId(), logger,
					getBoolean(env, EXPORT_QUALITY_LEVEL), getBoolean(env, EXPORT_DOCUMENT_TYPE), tuIdExportType,
					false, false);
			export.run();
			TmxToFileWriter writer = new TmxToFileWriter(export.getExportedTmx(), localPath);
			writer.saveTmx();
			// A failed write is logged as E0054 and turned into an ExportException, and the
			// finally block still closes the log.
			if (!writer.isDone()) {
				logger.severe("E0054");
				throw new ExportException("E0054");
			}
			return new ExportingResult(export.getExportedUnitCount(), export.getSkippedUnitCount(), logFileName,
					System.currentTimeMillis() - start);
		} finally {
			closeLog(logger);
		}
	}
}
