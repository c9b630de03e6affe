/*
 * Fronts the plug-in features held in the extension feature registry. It looks features up by
 * class name, or by role and group, and casts them to the action, importer, exporter or aligner
 * type the caller needs. A caller usually lists what a role may use, picks one (for importers
 * possibly through proposeImporter), and then passes it to importFile, exportFile, align or
 * executeAction. Every lookup goes through Root on each call, and nothing is cached here.
 */
package pl.draberix.hetman.facade;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.AlignException;
import pl.draberix.hetman.extension.plugin.feature.Feature;
import pl.draberix.hetman.extension.plugin.feature.FeatureGroup;
import pl.draberix.hetman.extension.plugin.feature.action.Action;
import pl.draberix.hetman.extension.plugin.feature.aligner.AlignResult;
import pl.draberix.hetman.extension.plugin.feature.aligner.Aligner;
import pl.draberix.hetman.extension.plugin.feature.exporter.Exporter;
import pl.draberix.hetman.extension.plugin.feature.exporter.ExportingResult;
import pl.draberix.hetman.extension.plugin.feature.importer.Importer;
import pl.draberix.hetman.extension.plugin.feature.importer.ImportingResult;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.util.Util;

public class FeatureFacade {
    private static volatile FeatureFacade instance;

    public static FeatureFacade getInstance() {
        if (instance == null) {
            synchronized (FeatureFacade.class) {
                if (instance == null) {
                    instance = new FeatureFacade();
                }
            }
        }
        return instance;
    }

    private FeatureFacade() {
    }

    public List<Action> getActionList(Role role, FeatureGroup group) {
        // Depends on the registry listing only Action features for the requested group;
        // Util.castList performs the cast.
        return Util.castList(getFeatureList(role, group));
    }

    public Action getAction(Environment env) {
        // The action is named by a request parameter that starts with "action_", and the rest of
        // that name is the feature class name, so "action_Foo" selects feature "Foo". If no such
        // parameter exists, null is returned.
        String actionName = env.getParameterName("action_");
        if (actionName != null) {
            return (Action)getFeature(actionName.substring("action_".length()));
        } else {
            return null;
        }
    }

    public String executeAction(Action action, Environment env) {
        return action.execute(env);
    }

    public Feature getFeature(String className) {
        return Root.getInstance().getExt().getFeatureRegistry().getFeature(className);
    }

    public Importer getImporter(String className) {
        return (Importer)getFeature(className);
    }

    public List<Importer> getImporterList(Role role) {
        return Util.castList(getFeatureList(role, FeatureGroup.IMPORTERS));
    }

    public List<String> getImporterExtensionsList(List<Importer> importers) {
        // The list always starts with the wildcard "*", followed by each importer's extensions in
        // importer order; duplicates are kept.
        List<String> extList = new ArrayList<String>();
        extList.add("*");
        for (Importer importer : importers) {
            extList.addAll(importer.getExtensionsList());
        }
        return extList;
    }

    public Importer proposeImporter(List<Importer> importers, String filepath) {
        // The selection logic lives in the plug-in feature util class, not in this facade.
        return pl.draberix.hetman.extension.plugin.feature.util.Util.proposeImporter(importers, filepath);
    }

    public Importer proposeImporterByExtension(List<Importer> importers, String filepath) {
        return pl.draberix.hetman.extension.plugin.feature.util.Util.proposeImporterByExtension(importers, filepath);
    }

    public ImportingResult importFile(Document parent, String localPath, String fileLocalPath, String sourceName, Long fileSize, Importer importer, Environment env, boolean resegment, boolean statsgeneration) {
        // Only logs both paths at FINEST, then hands every argument to the importer unchanged.
        Logger logger  = Logger.getLogger("pl.draberix.hetman");
        logger.finest("FeatureFacade: localFile = " + localPath);
        logger.finest("FeatureFacade: originalFile = " + fileLocalPath);
        return importer.importFile(parent, localPath, fileLocalPath, sourceName, fileSize, env, resegment, statsgeneration);
    }

    public Exporter getExporter(String className) {
        return (Exporter)getFeature(className);
    }

    public List<Exporter> getExporterList(Role role) {
        return Util.castList(getFeatureList(role, FeatureGroup.EXPORTERS));
    }

    public ExportingResult exportFile(String localPath, String fileLocalPath, User user, Exporter exporter, Environment env) {
        return exporter.exportFile(localPath, fileLocalPath, user, env);
    }

    public Aligner getAligner(Role role) {
        // Takes the first aligner the registry lists for the role; if there is none, it throws
        // AlignException with the code "E0057" followed by the role name.
        List<Aligner> aligners = Util.castList(getFeatureList(role, FeatureGroup.ALIGNERS));
        if (aligners.size() < 1) {
            throw new AlignException("E0057" + role.getName());
        }
        return aligners.get(0);
    }

    public AlignResult align(long sourceFileId, long targetFileId, User user, Aligner aligner, Environment env) {
        return aligner.align(sourceFileId, targetFileId, user, env);
    }

    private List<Feature> getFeatureList(Role role, FeatureGroup group) {
        return Root.getInstance().getExt().getFeatureRegistry().getFeatureList(role, group);
    }
}
