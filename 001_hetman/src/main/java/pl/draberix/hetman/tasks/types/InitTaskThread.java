package pl.draberix.hetman.tasks.types;

import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.tasks.TaskThreadManager;

/**
 * First stage of a long-term translation task (for example normalization or estimation of a new
 * root task).
 */
public abstract class InitTaskThread extends TaskThread {

   public InitTaskThread(final TranslationTask translationTask) {
      super(translationTask);
   }

   /**
    * TaskThread.run calls this with true before execute and with false in its finally, so the
    * thread is in the init set only while it runs.
    */
   void setRunning(final TaskThreadManager taskThreadManager, final boolean running) {
      if (running) {
         taskThreadManager.addToRunningInitTaskThreads(this);
      } else {
         taskThreadManager.removeFromRunningInitTaskThreads(this);
      }
   }
}
