package pl.draberix.hetman.tasks.types;

import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.tasks.TaskThreadManager;

/**
 * Last stage of a long-term translation task, run once an editor completed it (for example export
 * of the result and archiving of its TMX).
 */
public abstract class CompletionTaskThread extends TaskThread {

   public CompletionTaskThread(final TranslationTask translationTask) {
      super(translationTask);
   }

   /**
    * TaskThread.run calls this with true before execute and with false in its finally, so the
    * thread is in the completion set only while it runs.
    */
   void setRunning(final TaskThreadManager taskThreadManager, final boolean running) {
      if (running) {
         taskThreadManager.addToRunningCompletionTaskThreads(this);
      } else {
         taskThreadManager.removeFromRunningCompletionTaskThreads(this);
      }
   }
}
