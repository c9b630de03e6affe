package pl.draberix.hetman.tasks;

import java.util.Date;
import java.util.List;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.TranslationTaskDAO;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.facade.UtilFacade;
import pl.draberix.hetman.facade.ws.HetmanTmxTranslator;
import pl.draberix.hetman.logic.ItemNull;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.tasks.collections.CoreTaskQueue;
import pl.draberix.hetman.tasks.collections.InitTaskQueue;
import pl.draberix.hetman.tasks.collections.RunningCoreThreadsSet;
import pl.draberix.hetman.tasks.collections.RunningInitThreadsSet;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.translators.tmx.LongTermTranslator;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * Long-term translator over the task engine: tasks go to the TaskThreadManager and its managers,
 * which build the updates. Keeps no state, so any number of instances may serve at once.
 * <p>
 * Update protocol: an update waits with updated true and sent null. When a client fetches it, the
 * task named by the update's tmx-task-id header prop (or, without it, the task asked for) gets
 * updated false and sent now. Acknowledging clears sent; an update left unacknowledged is offered
 * again by TaskAcknowledgeTimeoutThread.
 */
public class ComplexLongTermTranslator extends HetmanTmxTranslator implements LongTermTranslator {

   public ComplexLongTermTranslator() {
      super(ComplexLongTermTranslator.class.getName(),
            UtilFacade.getInstance().getVersion().getMajorMinorReleaseRevision());
   }

   private TaskThreadManager getTaskThreadManager() {
      return Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager();
   }

   @Override
   public long createTranslationTask(Tmx tmx) throws Exception {
      return getTaskThreadManager().createTranslationTask(tmx);
   }

   /**
    * The status change is recorded on behalf of the ordering party.
    */
   @Override
   public void confirmTask(long taskId) throws Exception {
      TranslationTask task = TranslationRequestFacade.getInstance().selectTranslationTask(taskId);
      // The status is stored before the manager gets the task, so the table already shows
      // CONFIRMED when the manager acts on it.
      task.setTaskStatus(TaskStatus.CONFIRMED);
      TranslationRequestFacade.getInstance().updateTranslationTask(task, task.getOrderingPartyId());
      getTaskThreadManager().confirmTask(task);
   }

   /**
    * cancelRootTask takes only the offspring tasks off the queues and stops their threads, so the
    * root task's own init or core thread is dropped or stopped here.
    */
   @Override
   public void cancelTask(long taskId) throws Exception {
      getTaskThreadManager().cancelRootTask(taskId);
      // A waiting task sits in one queue, so the core queue is tried only when the init queue did
      // not hold it.
      if (!InitTaskQueue.getInstance().remove(taskId)) {
         CoreTaskQueue.getInstance().remove(taskId);
      }
      // Likewise, a core thread is stopped only when no running init thread was found for the
      // task.
      if (!RunningInitThreadsSet.getInstance().stopThread(taskId)) {
         RunningCoreThreadsSet.getInstance().stopThread(taskId);
      }
   }

   /**
    * 1 for a task in a terminal status, otherwise the share of its offspring tasks in a terminal
    * status; 0 while it has none.
    */
   @Override
   public double getTaskProgress(long taskId) throws Exception {
      TranslationTask task = TranslationRequestFacade.getInstance().selectTranslationTask(taskId);
      // A terminal task reports 1 even if some offspring are still open.
      if (task.getTaskStatus().isTerminal()) {
         return 1.0;
      }
      List<TranslationTask> children = pl.draberix.hetman.tasks.utils.Util.getChildTaskList(taskId);
      if (children.isEmpty()) {
         return 0.0;
      }
      int done = 0;
      for (TranslationTask child : children) {
         if (child.getTaskStatus().isTerminal()) {
            done++;
         }
      }
      // For example, 3 terminal offspring out of 4 gives 0.75. The cast avoids integer division,
      // which would give 0.
      return (double) done / children.size();
   }

   /**
    * The task's own status id when it is terminal or has no common offspring status; otherwise the
    * status all its offspring tasks share.
    */
   @Override
   public int getTaskStatus(long taskId) throws Exception {
      TranslationTask task = TranslationRequestFacade.getInstance().selectTranslationTask(taskId);
      if (!task.getTaskStatus().isTerminal()) {
         TaskStatus common = TranslationRequestFacade.getInstance().getCommonOffspringTaskStatus(taskId);
         if (common != null) {
            return common.getId();
         }
      }
      return task.getTaskStatus().getId();
   }

   @Override
   public boolean isTaskStatusTerminal(long taskId) throws Exception {
      // Uses the combined status from getTaskStatus, so a task counts as terminal once all its
      // offspring share a terminal status.
      return TaskStatus.getTaskStatus(getTaskStatus(taskId)).isTerminal();
   }

   /**
    * Id of the task (this one or an offspring) whose update waits to be fetched, or null.
    */
   @Override
   public Long promptUpdatedTranslationTask(long taskId) throws Exception {
      TranslationTask task = TranslationRequestFacade.getInstance().selectTranslationTask(taskId);
      TranslationTask updated = TranslationRequestFacade.getInstance().getUpdatedTranslationTask(task);
      if (updated == null) {
         return null;
      }
      return updated.getId();
   }

   /**
    * Null while the task's manager has no update; clients poll.
    */
   @Override
   public Tmx getTranslationTaskUpdate(long taskId) throws Exception {
      Tmx tmx = getTaskThreadManager().getTranslationTaskUpdate(taskId);
      if (tmx != null) {
         Long sentTaskId = taskId;
         // The prop names the task the update belongs to, which may be an offspring of taskId
         // rather than taskId itself.
         Prop taskIdProp = pl.draberix.hetman.logic.tmx.Util.getProperty(tmx, "tmx-task-id");
         if (taskIdProp != null) {
            // The prop content is merged into one string and trimmed before parsing. A non-numeric
            // value throws NumberFormatException.
            sentTaskId = Long.valueOf(pl.draberix.hetman.util.Util.merge(taskIdProp.getContent()).trim());
         }
         TranslationTask sentTask = TranslationRequestFacade.getInstance().selectTranslationTask(sentTaskId);
         // Marks the task named by the update. updated false stops it from being offered again,
         // and sent starts the wait for acknowledgement.
         sentTask.setUpdated(false);
         sentTask.setSent(new Date());
         TranslationTaskDAO.getInstance().updateTranslationTask(sentTask);
      }
      return tmx;
   }

   /**
    * Clients acknowledge either the task they asked for or the task named in the update, so sent is
    * cleared on the task and on every offspring task that has it set.
    */
   @Override
   public void acknowledgeTranslationTaskUpdate(long taskId) throws Exception {
      TranslationTask task = TranslationRequestFacade.getInstance().selectTranslationTask(taskId);
      // Writes only when sent is set, so acknowledging twice costs no extra update.
      if (task.getSent() != null) {
         task.setSent(null);
         TranslationTaskDAO.getInstance().updateTranslationTask(task);
      }
      TranslationContractFilter filter = new TranslationContractFilter();
      filter.getTranslationCompetenceFilter().getTranslationTaskFilter().addRootId(taskId);
      // Only offspring with sent set are read and cleared. Others are left untouched.
      filter.getTranslationCompetenceFilter().getTranslationTaskFilter().setSentNull(ItemNull.ISNOTNULL);
      for (TranslationTask offspring : TranslationRequestFacade.getInstance().selectTranslationTaskList(filter)) {
         offspring.setSent(null);
         TranslationTaskDAO.getInstance().updateTranslationTask(offspring);
      }
   }
}
