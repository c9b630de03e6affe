package pl.draberix.hetman.tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.tasks.types.LongTermTranslatorManager;
import pl.draberix.hetman.tasks.utils.Util;

/**
 * Low-priority daemon that hands editor tasks to the manager of their task type for scheduling.
 * Every INTERVAL ms it takes the confirmed tasks without a competence, the assigned tasks not
 * accepted within the acceptation time limit and the rejected tasks, and asks their managers to
 * schedule them with no preferred editor. The competence matching itself is the managers' (the
 * task schedulers'). Scheduling is synchronized, so a pass and a call from a servlet never handle
 * tasks at the same time.
 */
public class SchedulerThread extends Thread {

   /**
    * Pause after each pass, 30 s. The time between the starts of two passes is 30 s plus the time
    * the pass took.
    */
   private final static long INTERVAL = 30000;

   /**
    * Volatile, so the loop sees a shutdown called from another thread.
    */
   private volatile boolean running;

   private HashMap<String, LongTermTranslatorManager> managersMap;

   public SchedulerThread(HashMap<String, LongTermTranslatorManager> managersMap) {
      super("Task scheduler");
      this.managersMap = managersMap;
      setPriority(Thread.MIN_PRIORITY);
      // A daemon thread does not keep the JVM alive, so the JVM can exit without calling shutdown
      // first.
      setDaemon(true);
   }

   /**
    * The flag is checked only between passes, so shutdown takes effect after the current pass and
    * sleep.
    */
   public void run() {
      while (running) {
         try {
            // A runtime failure ends only this pass. The tasks are fetched again in the next one.
            schedulePending();
         } catch (RuntimeException e) {
            Logger.getLogger("pl.draberix.hetman").log(Level.WARNING, "Scheduling pass failed", e);
         }
         try {
            // An interrupt only cuts this sleep short. The loop goes on while running is true.
            sleep(INTERVAL);
         } catch (InterruptedException ie) {
            Logger.getLogger("pl.draberix.hetman").warning("Not sleeping: " + ie.getMessage());
         }
      }
   }

   private synchronized void schedulePending() {
      List<TranslationTask> tasks = new ArrayList<TranslationTask>();
      // All three lists are read before the first task is scheduled. A task found in two lists is
      // scheduled twice in one pass.
      tasks.addAll(Util.getTaskWithoutCompetenceList());
      tasks.addAll(Util.getTaskToRescheduleList());
      tasks.addAll(Util.getRejectedTaskToRescheduleList());
      for (TranslationTask task : tasks) {
         schedule(task, null);
      }
   }

   /**
    * Gives the editor the next task waiting for a competence, or else an assigned task that was
    * not accepted in time, preferring the editor for it; does nothing if neither exists.
    */
   public synchronized void schedule(Long editorId) {
      TranslationTask task = Util.getTaskWithoutCompetence(editorId);
      if (task == null) {
         task = Util.getTaskToReschedule(editorId);
      }
      if (task != null) {
         schedule(task, editorId);
      }
   }

   public synchronized void schedule(TranslationTask task) {
      schedule(task, null);
   }

   /**
    * A task type without a manager, or a failure of the manager, is logged and the task is left
    * for the next pass.
    */
   private void schedule(TranslationTask task, Long editorId) {
      // Managers are keyed by the name of the task type.
      LongTermTranslatorManager manager = managersMap.get(task.getTaskType().getName());
      if (manager == null) {
         Logger.getLogger("pl.draberix.hetman").warning("No manager to schedule task " + task.getId() + " of type " + task.getTaskType().getName());
         return;
      }
      try {
         // The result is only traced. Nothing here acts on false.
         boolean scheduled = manager.schedule(task, editorId);
         Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Schedule task taskId = " + task.getId() + " editorId = " + editorId + " scheduled = " + scheduled);
      } catch (Exception e) {
         Logger.getLogger("pl.draberix.hetman").log(Level.WARNING, "Cannot schedule task " + task.getId(), e);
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
      // This does not interrupt the thread, so it may sleep up to 30 s more before the loop ends.
      running = false;
   }
}
