package pl.draberix.hetman.ext.core;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.extension.plugin.AbstractPlugin;
import pl.draberix.hetman.extension.plugin.feature.Feature;
import pl.draberix.hetman.extension.plugin.feature.FeatureGroup;
import pl.draberix.hetman.extension.plugin.feature.FeatureRegistry;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.tasks.TaskThreadManager;

/**
 * The core plug-in of Hetman.
 * <p>
 * Registers the importers, exporters and the aligner for every role: users, editors and
 * administrators all reach the import, export and align pages. In the import and export lists
 * the formats come in the order registered here.
 */
public class CorePlugin extends AbstractPlugin {

	public CorePlugin() {
	}

	public void register() {
		FeatureRegistry registry = Root.getInstance().getExt().getFeatureRegistry();
		// Within each group, the formats are offered in the order listed here.
		bind(registry, FeatureGroup.IMPORTERS, new TxtImporter(), new TmxImporter(), new TextDocumentImporter(),
				new SpreadsheetImporter(), new PresentationImporter());
		bind(registry, FeatureGroup.EXPORTERS, new TmxExporter(), new TxtExporter(), new TextDocumentExporter(),
				new SpreadsheetExporter(), new PresentationExporter());
		bind(registry, FeatureGroup.ALIGNERS, new CoreAligner());
		// the task engine's managers, one per task type, and the translation memory "MAT"
		TaskThreadManager taskThreadManager = Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager();
		// There is one manager per task type, keyed by the type each one passes to TaskManager.
		taskThreadManager.addToTranslatorManagerMap(new AlignManager());
		taskThreadManager.addToTranslatorManagerMap(new TranslateManager());
		taskThreadManager.addToTranslatorManagerMap(new EstimateManager());
		// MatContainer opens its index only on first use, so registering it does not touch the
		// directory.
		Root.getInstance().getLogic().getDocumentTmxContainerRegistry().addDocumentTmxContainer(new MatContainer());
	}

	public void unregister() {
	}

	private static void bind(final FeatureRegistry registry, final FeatureGroup group, final Feature... features) {
		for (Feature feature : features) {
			registry.addFeature(feature);
			// Every feature is bound for every role, so all users reach every importer, exporter
			// and aligner.
			for (Role role : Role.values()) {
				registry.bindFeature(role, group, feature.getName());
			}
		}
	}
}
