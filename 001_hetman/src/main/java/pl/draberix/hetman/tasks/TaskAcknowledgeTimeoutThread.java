package pl.draberix.hetman.tasks;

import java.util.logging.Level;
import java.util.logging.Logger;

import pl.draberix.hetman.data.TranslationTaskDAO;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.tasks.utils.Util;

/**
 * Low-priority daemon that offers again the task updates a client fetched but never acknowledged.
 * A fetched update has updated false and sent set (see ComplexLongTermTranslator); once sent is
 * older than the acknowledge timeout of tasks.utils.Util, the task gets updated true and sent null
 * again, so the next prompt or fetch returns it once more.
 */
public class TaskAcknowledgeTimeoutThread extends Thread {

   /**
    * One pass a minute. An update may wait up to about a minute past the acknowledge timeout
    * before it is offered again.
    */
   private final static long INTERVAL = 60000;

   private volatile boolean running;

   public TaskAcknowledgeTimeoutThread() {
      super("Task acknowledge timeout");
      setPriority(Thread.MIN_PRIORITY);
      setDaemon(true);
   }

   public void run() {
      while (running) {
         try {
            // A failure stops the rest of this pass. The remaining tasks are picked up in the next
            // one.
            for (TranslationTask task : Util.getAcknowledgeTimeoutTask()) {
               task.setUpdated(true);
               task.setSent(null);
               // Both flag changes are saved in this one update call.
               TranslationTaskDAO.getInstance().updateTranslationTask(task);
               Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Acknowledge timeout taskId = " + task.getId());
            }
         } catch (RuntimeException e) {
            Logger.getLogger("pl.draberix.hetman").log(Level.WARNING, "Acknowledge timeout pass failed", e);
         }
         try {
            sleep(INTERVAL);
         } catch (InterruptedException ie) {
            Logger.getLogger("pl.draberix.hetman").warning("Not sleeping: " + ie.getMessage());
         }
      }
   }

   /**
    * running must be set before start so the loop does not see false and return at once.
    */
   public void startup() {
      running = true;
      start();
   }

   public void shutdown() {
      running = false;
   }
}
