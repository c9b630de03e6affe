package pl.draberix.hetman.ext.core;

import java.util.Arrays;
import java.util.List;

import pl.draberix.hetman.data.DocumentDAO;
import pl.draberix.hetman.extension.plugin.feature.exporter.Exporter;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.util.Util;

/**
 * Base of the core exporters, which export the units of the user panel's filter.
 */
public abstract class CoreExporter extends CoreFeature implements Exporter {

	private final List<String> fileExtensions;

	protected CoreExporter(final String label, final String description, final String... fileExtensions) {
		super(label, description);
		// Arrays.asList gives a fixed-size list. getFileName uses the first extension, so at least
		// one must be given.
		this.fileExtensions = Arrays.asList(fileExtensions);
	}

	public List<String> getFileExtensions() {
		return fileExtensions;
	}

	/**
	 * The name of the exported document without its extension, or "export" when several
	 * documents or none are exported, followed by the exporter's extension.
	 */
	public String getFileName(final User user, final Environment env) {
		UnitFilter filter = getUnitFilter(env);
		String name = "export";
		// Only a filter with exactly one document gives its own name; with zero or several
		// documents the name stays "export".
		if (filter.getDocumentIdList().size() == 1) {
			String url = DocumentDAO.getInstance().selectDocument(filter.getDocumentId()).getDocumentSrcUrl();
			// A document without a source URL also keeps the name "export".
			if (url != null && url.length() > 0) {
				name = Util.getFileName(url);
			}
		}
		return name + fileExtensions.get(0);
	}
}
