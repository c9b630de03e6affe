package pl.draberix.hetman.ext.core;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Iterator;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.data.PropertyDAO;
import pl.draberix.hetman.facade.AuthorizationFacade;
import pl.draberix.hetman.facade.FeatureFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.Money;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.tmx.TmxFactory;
import pl.draberix.hetman.logic.tmx.TmxImport;
import pl.draberix.hetman.logic.tmx.TmxToFileWriter;
import pl.draberix.hetman.tasks.types.InitTaskThread;
import pl.draberix.hetman.tasks.utils.Util;
import pl.draberix.hetman.view.web.EmptyEnvironment;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * Estimates a root task ordered as a TMX (see TaskManager): each of its tasks still CREATED gets
 * the size of the TMX (the characters of its source language variants) as work units and becomes
 * ESTIMATED, with an update for the client giving tmx-task-id, tmx-size and tmx-price (the
 * competence's price for that size). For a translation the TMX's text is imported as the document
 * of the root task and its tasks first. A document sent whole (data type x-base64-&lt;extension&gt;,
 * one variant a unit) is imported as the document in either case, and its size is the character
 * count of its text. A root task ordered through the pages has no TMX and nothing to estimate.
 */
public class OrderInitThread extends InitTaskThread {

	public OrderInitThread(final TranslationTask translationTask) {
		super(translationTask);
	}

	@Override
	protected void execute() throws Exception {
		TranslationTask root = getTranslationTask();
		Tmx tmx = pl.draberix.hetman.logic.tmx.Util.getTmxForTask(root.getId(), String.valueOf(root.getCreatorId()));
		// Orders placed through the pages have no TMX; the root and its tasks are left unchanged.
		if (tmx == null) {
			return;
		}
		// A whole document needs both the binary data type and a passing assertion check;
		// otherwise the TMX is treated as text.
		boolean wholeDocument = Const.DATA_TYPE_BINARY.equals(pl.draberix.hetman.logic.tmx.Util.getTmxDataType(tmx))
				&& pl.draberix.hetman.logic.tmx.Util.checkTmxAssertion(tmx);
		// A document that is already set is kept, so running this again does not import it a
		// second time.
		if (wholeDocument && !TaskManager.isSet(root.getDocumentId())) {
			root.setDocumentId(importDocument(root, tmx));
		}
		// Only translations import the TMX text; an estimate of a text TMX needs nothing but its
		// size.
		if (!wholeDocument && root.getTaskType() == TaskType.TRANSLATE && !TaskManager.isSet(root.getDocumentId())) {
			// the empty variants only name the target language: the text is imported without them
			for (Tu tu : tmx.getBody().getTu()) {
				Iterator<Tuv> tuvs = tu.getTuv().iterator();
				while (tuvs.hasNext()) {
					if (pl.draberix.hetman.logic.tmx.Util.getSegment(tuvs.next()).isEmpty()) {
						// Removing through the iterator avoids ConcurrentModificationException
						// while looping.
						tuvs.remove();
					}
				}
			}
			TmxImport tmxImport = new TmxImport(tmx, root.getCreatorId(), null);
			tmxImport.run();
			root.setDocumentId(tmxImport.getDocument().getId());
		}
		// A whole document is sized by the property stored at import. parseFloat throws if that
		// property is absent or not numeric.
		float size = wholeDocument ? Float.parseFloat(PropertyDAO.getInstance().selectPropertyText(root.getDocumentId(),
				Entity.Table.DOCUMENT, Const.TMX_SIZE_PROPERTY)) : Util.countCharacters(tmx, tmx.getHeader().getSrclang());
		TmxFactory tmxFactory = Root.getInstance().getLogic().getTmx().getTmxFactory();
		for (TranslationTask task : Util.getChildTaskList(root.getId())) {
			// Tasks past CREATED keep their state. A stopped thread skips the remaining tasks, but
			// the root is still marked ESTIMATED below.
			if (isStopped() || task.getTaskStatus() != TaskStatus.CREATED) {
				continue;
			}
			task.setDocumentId(root.getDocumentId());
			task.setEstimatedWorkUnits(size);
			// Work units start equal to the estimate.
			task.setWorkUnits(size);
			Money price = Util.estimatePrice(task);
			Tmx update = tmxFactory.createTmx();
			String lang = tmx.getHeader().getSrclang();
			update.getHeader().getNoteOrPropOrUde().add(tmxFactory.createProp(lang, "tmx-task-id", task.getId().toString()));
			// The size is truncated, for example 1234.9 characters gives a tmx-size of 1234.
			update.getHeader().getNoteOrPropOrUde().add(tmxFactory.createProp(lang, "tmx-size", String.valueOf((int) size)));
			update.getHeader().getNoteOrPropOrUde().add(tmxFactory.createProp(lang, "tmx-price",
					price.getValue() + " " + price.getCurrency().getName()));
			// The client's update file is saved before the task is marked ESTIMATED.
			new TmxToFileWriter(update, Util.getTmxFileName(task.getId(), Const.ESTIMATED_TASK_TMX_PREFIX)).saveTmx();
			task.setTaskStatus(TaskStatus.ESTIMATED);
			task.setUpdated(true);
			TranslationRequestFacade.getInstance().updateTranslationTask(task, root.getCreatorId());
		}
		// The root becomes ESTIMATED even when no child task was estimated.
		root.setTaskStatus(TaskStatus.ESTIMATED);
		TranslationRequestFacade.getInstance().updateTranslationTask(root, root.getCreatorId());
	}

	/**
	 * Decodes the document into a file with the extension that the data type names and imports it,
	 * in the order's source language and with its statistics, through the importer for that
	 * extension; returns the new document's id.
	 */
	private static Long importDocument(final TranslationTask root, final Tmx tmx) throws IOException {
		// The extension comes from the data type, for example x-base64-odt gives ".odt", and it
		// selects the importer.
		String extension = "." + pl.draberix.hetman.logic.tmx.Util.getDocumentExtension(tmx);
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
		byte[] data = Base64.getMimeDecoder().decode(
				pl.draberix.hetman.logic.tmx.Util.getSegment(tmx.getBody().getTu().get(0).getTuv().get(0)));
		String path = pl.draberix.hetman.util.Util.getTemporaryFile("order", extension);
		Files.write(Paths.get(path), data);
		User user = AuthorizationFacade.getInstance().selectUser(root.getCreatorId());
		EmptyEnvironment environment = new EmptyEnvironment();
		environment.setAttribute("user", user);
		// The language is set to the order's source language, so the importer does not detect it.
		environment.putParameter(CoreFeature.LANGUAGE, CoreFeature.LANGUAGE, tmx.getHeader().getSrclang());
		FeatureFacade facade = FeatureFacade.getInstance();
		// The name is the root task id plus the extension, for example 42.odt, and the importer is
		// proposed from it.
		String name = root.getId() + extension;
		// Statistics are on, so the import stores the size property read above. Only the first
		// imported document id is returned.
		return facade.importFile(null, path, path, name, Long.valueOf(data.length),
				facade.proposeImporter(facade.getImporterList(user.getRole()), name), environment, true, true)
				.getImportedDocumentIdList().get(0);
	}
}
