package pl.draberix.hetman.tasks.types;

import java.util.logging.Level;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.tasks.TaskThreadManager;

/**
 * One stage of a long-term translation task, built by a LongTermTranslatorManager for one task.
 * TaskThreadManager runs it with new Thread(this), so it is a Runnable: while execute runs it is
 * counted in the running set of its stage, which bounds the number of threads of that stage. stop
 * only asks execute to end; execute should check isStopped between its steps. Handing the task on
 * to the next stage is left to execute.
 */
public abstract class TaskThread implements Runnable {
   private final TranslationTask translationTask;

   /**
    * Volatile, because stop is called from a thread other than the one running execute.
    */
   private volatile boolean stopped = false;

   protected TaskThread(final TranslationTask translationTask) {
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

   /** Counts this thread in the running set of its stage, or (running false) takes it out. */
   abstract void setRunning(TaskThreadManager taskThreadManager, boolean running);

   /**
    * A failure is logged and ends only this thread; the thread always leaves the running set.
    */
   public void run() {
      // Looked up once, so both setRunning calls use the same manager.
      TaskThreadManager taskThreadManager = Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager();
      // The thread is added before the stopped check, so a thread stopped before it started still
      // enters and leaves the running set.
      setRunning(taskThreadManager, true);
      try {
         // A stop that comes before run starts skips execute altogether.
         if (!stopped) {
            execute();
         }
      } catch (Exception e) {
         Logger.getLogger("pl.draberix.tasks.taskmanager").log(Level.WARNING, getClass().getSimpleName() + " failed taskId = " + translationTask.getId(), e);
      } finally {
         setRunning(taskThreadManager, false);
      }
   }
}
