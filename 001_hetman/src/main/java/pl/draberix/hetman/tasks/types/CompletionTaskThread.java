package pl.draberix.hetman.tasks.types;

import java.util.logging.Level;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.tasks.TaskThreadManager;

/**
 * Last stage of a long-term translation task, run once an editor completed it (for example export
 * of the result and archiving of its TMX), built by a LongTermTranslatorManager for one task.
 * TaskThreadManager runs it with new Thread(this), so it is a Runnable: while execute runs it is
 * counted in the running completion set, which bounds the number of completion threads. stop only
 * asks execute to end; execute should check isStopped between its steps.
 */
public abstract class CompletionTaskThread implements Runnable {
   private final TranslationTask translationTask;

   private volatile boolean stopped = false;

   public CompletionTaskThread(final TranslationTask translationTask) {
      this.translationTask = translationTask;
   }

   public TranslationTask getTranslationTask() {
      return translationTask;
   }

   /**
    * Called when the task is cancelled; takes effect at the next isStopped check in execute.
    */
   public void stop() {
      stopped = true;
   }

   protected boolean isStopped() {
      return stopped;
   }

   /**
    * Does the work of this stage for the task.
    */
   protected abstract void execute() throws Exception;

   /**
    * A failure is logged and ends only this thread; the thread always leaves the running set.
    */
   public void run() {
      TaskThreadManager taskThreadManager = Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager();
      taskThreadManager.addToRunningCompletionTaskThreads(this);
      try {
         if (!stopped) {
            execute();
         }
      } catch (Exception e) {
         Logger.getLogger("pl.draberix.tasks.taskmanager").log(Level.WARNING, "Completion task thread failed taskId = " + translationTask.getId(), e);
      } finally {
         taskThreadManager.removeFromRunningCompletionTaskThreads(this);
      }
   }
}
