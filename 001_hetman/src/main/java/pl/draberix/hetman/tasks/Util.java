/*
 * Static helpers used around task dispatch. One decides whether a competence selector applies to a
 * task's document, and another checks whether translation units changed after a task finished. A
 * third creates and stores a root translation task, and the last names a task's package after its
 * creator. TaskThreadManager uses the first two while synchronizing tasks and the third for
 * createRootTask.
 */
package pl.draberix.hetman.tasks;

import java.util.Date;
import java.util.logging.Logger;

import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.exceptions.PropertyNotFoundException;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.Property;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetenceSelector;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.translators.tmx.TaskStatus;

public class Util {
	/**
	 * Returns true only when all three criteria pass. A trimmed "*" passes outright. Format and
	 * category must equal the document's tmx-source-format and tmx-category properties after
	 * trimming. The URL pattern must occur as a substring of the document's source URL. Example:
	 * pattern "docs", with format and category "*", accepts source URL "shop/docs/a.html".
	 */
	public static boolean isActiveCompetenceSelectorForTask(
			TranslationCompetenceSelector tcs, TranslationTask task) {

      boolean b = true;

		// When all three criteria are wildcards, no document or property lookup happens at all.
		if(tcs.getSourceUrlPattern().trim().equals("*") && tcs.getDocumentCategory().trim().equals("*") && 
            tcs.getDocumentFormat().trim().equals("*")) {
			return b;
      }

      Property category = null;
      Property format = null;
      Document doc = TranslationMemoryFacade.getInstance().selectDocument(task.getDocumentId());        

      // a missing property leaves the corresponding variable null
      try {
         // Each property is looked up independently, so a missing category does not affect format.
         category = TranslationMemoryFacade.getInstance().selectProperty(task.getDocumentId(), Entity.Table.DOCUMENT, "tmx-category");
      } catch (PropertyNotFoundException pnfe) {
      }
      try {
         format = TranslationMemoryFacade.getInstance().selectProperty(task.getDocumentId(), Entity.Table.DOCUMENT, "tmx-source-format");
      } catch (PropertyNotFoundException pnfe) {
      }
      
      if(tcs.getDocumentFormat().trim().equals("*")) {
		   b &= true;
      } else {
         // A missing property or one with null text fails any non-wildcard criterion.
         if(format != null && format.getText() != null && tcs.getDocumentFormat().trim().equals(format.getText().trim())) {
			   b &= true;
         } else {
			   b &= false;
         }
      }
      if(tcs.getDocumentCategory().trim().equals("*")) {
		   b &= true;
      } else {
         if(category != null && category.getText() != null && tcs.getDocumentCategory().trim().equals(category.getText().trim())) {
			   b &= true;
         } else {
			   b &= false;
         }
      }
      if(tcs.getSourceUrlPattern().trim().equals("*")) {
		   b &= true;
      } else {
         // A plain substring match, so a "*" inside a longer pattern is taken literally.
         if(doc.getDocumentSrcUrl() != null && doc.getDocumentSrcUrl().trim().contains(tcs.getSourceUrlPattern().trim())) {
			   b &= true;
         } else {
			   b &= false;
         }
      }
      return b;
   }

   /**
    * Asks the variant DAO about the task's document in the source language of the task's
    * competence, so the task must carry a competence.
    */
   public static boolean existTuModifiedAfterTaskCompletion(TranslationTask task) {
      VariantDAO dao = VariantDAO.getInstance();
      return dao.existTuModifiedAfterTaskCompletion(task.getDocumentId(),
         task.getTranslationCompetence().getSrcLanguageId());
   }
  
   /**
    * Creation and expiration dates are both the current time and the status is CREATED. The task
    * is inserted through the request facade before its id is logged at WARNING and the task is
    * returned.
    */
   public static TranslationTask createRootTranslationTask(boolean fromEditor, TaskType taskType, Long taskId, Boolean sourceJustification, String editorSystem) {
      Date now = new Date();
      Date expirationDate = new Date();

      TranslationTask task = new TranslationTask(taskId, null, false, null, null, null, null, null,
            TaskStatus.CREATED, taskType, now, expirationDate, null, null, fromEditor, null, taskId, sourceJustification, 0, null, editorSystem);

      TranslationRequestFacade.getInstance().insertTranslationTask(task);
      Logger.getLogger("pl.draberix.hetman").warning("CREATE ROOT TASK ROOT_ID = " + task.getId());
      return task;
   }

   /**
    * The creator id rendered as text; for example, creator 42 gives "42".
    */
   public static String getPackageName(TranslationTask task) {
      return String.valueOf(task.getCreatorId());
   }
}
