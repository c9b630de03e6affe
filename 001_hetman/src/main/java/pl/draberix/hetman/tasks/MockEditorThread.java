package pl.draberix.hetman.tasks;

import java.util.logging.Level;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.ItemNull;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * Stands in for the human editors when TranslatorFactory.setMockEditorExists(true) was set, so that
 * long-term tasks run to the end without anyone at the editor pages. Every INTERVAL ms it takes the
 * editor tasks assigned to a competence and does what the editor pages do on behalf of the
 * providing party: execute the task, complete it (accepting the target variants as they are), hand
 * it to the completion stage and schedule the next task for that editor.
 */
public class MockEditorThread extends Thread {

   /**
    * 10000 ms, so a pass runs every 10 seconds.
    */
   private final static long INTERVAL = 10000;

   public MockEditorThread() {
      super("Mock editor");
      setPriority(Thread.MIN_PRIORITY);
      // As a daemon, this thread does not keep the JVM running once the other threads end.
      setDaemon(true);
   }

   public void run() {
      // The first pass waits one interval, so the task manager started just before has set up
      // its scheduler.
      while (true) {
         try {
            sleep(INTERVAL);
         } catch (InterruptedException ie) {
            // An interrupt during the sleep ends the thread.
            return;
         }
         try {
            TranslationContractFilter filter = new TranslationContractFilter();
            filter.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(TaskStatus.ASSIGNED.getId());
            // Only offspring tasks that have a competence are taken, so edit can read the
            // providing party from the competence's contract.
            filter.getTranslationCompetenceFilter().getTranslationTaskFilter().setRootTaskNull(ItemNull.ISNOTNULL);
            filter.getTranslationCompetenceFilter().getTranslationTaskFilter().setTranslationCompetenceNull(ItemNull.ISNOTNULL);
            for (TranslationTask task : TranslationRequestFacade.getInstance().selectTranslationTaskList(filter)) {
               edit(task);
            }
         } catch (RuntimeException e) {
            Logger.getLogger("pl.draberix.hetman").log(Level.WARNING, "Mock editor pass failed", e);
         }
      }
   }

   private void edit(TranslationTask task) {
      Long editorId = task.getTranslationCompetence().getTranslationContract().getProvidingPartyId();
      // EXECUTED is stored before completeTask and COMPLETED after it, the same order the editor
      // pages follow.
      task.setTaskStatus(TaskStatus.EXECUTED);
      TranslationRequestFacade.getInstance().updateTranslationTask(task, editorId);

      TranslationMemoryFacade.getInstance().completeTask(task, editorId);
      task.setTaskStatus(TaskStatus.COMPLETED);
      TranslationRequestFacade.getInstance().updateTranslationTask(task, editorId);
      TaskThreadManager taskThreadManager = Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager();
      try {
         taskThreadManager.createCompletionTask(task);
      } catch (Exception e) {
         Logger.getLogger("pl.draberix.hetman").log(Level.WARNING, "Mock editor cannot complete task " + task.getId(), e);
      }
      taskThreadManager.scheduleForEditor(editorId);
      Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Mock editor completed taskId = " + task.getId());
   }

   public void startup() {
      start();
   }
}
