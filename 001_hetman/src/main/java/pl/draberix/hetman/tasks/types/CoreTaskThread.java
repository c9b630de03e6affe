package pl.draberix.hetman.tasks.types;

import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.tasks.TaskThreadManager;

/**
 * Main stage of a long-term translation task, run once the task is confirmed (for example machine
 * translation and creation of the tasks for editors).
 */
public abstract class CoreTaskThread extends TaskThread {

   public CoreTaskThread(final TranslationTask translationTask) {
      super(translationTask);
   }

   /**
    * TaskThread.run calls this with true before execute and with false in its finally, so the
    * thread is in the core set only while it runs.
    */
   void setRunning(final TaskThreadManager taskThreadManager, final boolean running) {
      if (running) {
         taskThreadManager.addToRunningCoreTaskThreads(this);
      } else {
         taskThreadManager.removeFromRunningCoreTaskThreads(this);
      }
   }
}
