package pl.draberix.hetman.tasks.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.debug.Scribe;
import pl.draberix.hetman.exceptions.TranslationTaskNotFoundException;
import pl.draberix.hetman.facade.AuthorizationFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.Deadline;
import pl.draberix.hetman.logic.ItemNull;
import pl.draberix.hetman.logic.Limitation;
import pl.draberix.hetman.logic.Money;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.DateItem;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.tasks.collections.CompletionTaskQueue;
import pl.draberix.hetman.tasks.collections.CoreTaskQueue;
import pl.draberix.hetman.tasks.collections.InitTaskQueue;
import pl.draberix.hetman.tasks.collections.RunningCompletionThreadsSet;
import pl.draberix.hetman.tasks.collections.RunningCoreThreadsSet;
import pl.draberix.hetman.tasks.collections.RunningInitThreadsSet;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * General scheduling utility
 */
public class Util {

  /* taken from configuration, in milliseconds */
  public static final int ACCEPTATION_TIME_LIMIT = Root.getInstance().getLogic().getConfiguration().getTaskAcceptationTimeLimit();

  /* 5 minutes * 60 seconds * 1000 milliseconds */
  private static final long TIMEOUT = 300000;

  /**
   * Returns TMX file name
   * @param id translation task id
   * @param prefix file name prefix
   * @return TMX file name
   */
  public static String getTmxFileName(Long id, String prefix) {
    // For example, prefix "executed_task_tmx_" and id 42 give the file executed_task_tmx_42.tmx
    // inside the archive directory.
    return Root.getInstance().getLogic().getConfiguration().getTmxTranslationTaskArchiveDirectory() + File.separator + prefix + id + ".tmx";
  }

  /**
   * Count units in TMX document
   * @param tmx TMX
   * @return number of units
   */
  public static int countUnits(Tmx tmx) {
    return tmx.getBody().getTu().size();
  }

  /**
   * Counts characters of a specified translation task with {@code taskId} and {@code documentId}.
   * @param documentId task document id
   * @param taskId task id
   * @return number of characters
   */
  public static int countCharacters(Long documentId, Long taskId) {
    int length = 0;
    List<Long> list = new LinkedList<>();
    list.add(taskId);

    List<Variant> variants = VariantDAO.getInstance().selectVariantList(documentId, list);
    if (variants.size() > 0) {
      for (Variant variant : variants) {
        // Segment lengths are added up over every variant the DAO returns for this document and
        // task.
        length += variant.getSegment().getLength();
      }
    }
    return length;
  }

  /**
   * Count characters number in TMX document (segments in TUV of specified language only)
   * @param tmx TMX
   * @param lang language code
   * @return number of characters
   */
  public static int countCharacters(Tmx tmx, String lang) {
    int length = 0;
    List<Tu> tuList = tmx.getBody().getTu();
    if (tuList.size() == 0) {
      return 0;
    }

    for (Tu tu : tuList) {
      List<Tuv> tuvList = tu.getTuv();
      if (tuvList.size() > 0) {
        for (Tuv tuv : tuvList) {
          // The language must match exactly, including case, and a TUV with a null language code
          // throws a NullPointerException.
          if (tuv.getLang().equals(lang)) {
            // The segment text extracted from the content is what gets counted, not the raw markup
            // of the content.
            length += pl.draberix.hetman.logic.tmx.Util.getSegment(tuv.getSeg().getContent()).length();
          }
        }
      }
    }
    return length;
  }

  /**
   * Count deadline
   * @param deadline translation task deadline
   * @return the deadline
   */
  public static Deadline countDeadline(Date deadline) {
    if (deadline == null) {
      // A task without a deadline gets all three fields set to zero, the same values a deadline
      // reached less than a minute ago produces.
      return new Deadline(0, 0, 0);
    } else {
      Calendar currentTime = Calendar.getInstance();
      Calendar deadlineTime = Calendar.getInstance();
      deadlineTime.setTime(deadline);

      // Positive while the deadline lies in the past, negative while it is still ahead, because
      // the deadline is subtracted from the current time.
      long differenceInMilis = currentTime.getTimeInMillis() - deadlineTime.getTimeInMillis();
      // Each unit is truncated separately and not carried into the next, so 90 minutes past the
      // deadline gives minutes 90, hours 1 and days 0.
      long minutes = differenceInMilis / (1000 * 60);
      long hours = differenceInMilis / (1000 * 60 * 60);
      long days = differenceInMilis / (1000 * 60 * 60 * 24);
      return new Deadline((int) days, (int) hours, (int) minutes);
    }
  }

  /**
   * Writes a line to the scheduler log followed by an empty line
   * @param logText text to log
   */
  public static void taskLogger(String logText) {
    // Both logger methods write to a file named scheduler in the temporary directory, and every
    // entry ends with an empty line.
    String logPath = Root.getInstance().getLogic().getConfiguration().getTemporaryDirectory() + "/scheduler";
    Scribe.getInstance().logToFile(logPath, logText);
    Scribe.getInstance().logToFile(logPath, "");
  }

  /**
   * Writes task details to the scheduler log
   * @param task translation task
   */
  public static void taskLogger(TranslationTask task, String action, String text) {
    String logPath = Root.getInstance().getLogic().getConfiguration().getTemporaryDirectory() + "/scheduler";
    if (task != null) {
      // The false argument is passed on every part of the entry, so these parts are written as one
      // record until the closing empty line.
      Scribe.getInstance().logToFile(logPath, "LOG:" + text + " " + action + " created id = " + task.getId() + " updated = " + task.getUpdated(), false);
      if (task.getParentId() != null) {
        Scribe.getInstance().logToFile(logPath, " parent = " + task.getParentId(), false);
      } else {
        Scribe.getInstance().logToFile(logPath, " parent = null", false);
      }

      if (task.getTaskStatus() != null) {
        Scribe.getInstance().logToFile(logPath, " status = " + task.getTaskStatus().getId(), false);
      } else {
        Scribe.getInstance().logToFile(logPath, " status = null", false);
      }

      if (task.getDocumentId() != null) {
        Scribe.getInstance().logToFile(logPath, " docId " + task.getDocumentId(), false);
      } else {
        Scribe.getInstance().logToFile(logPath, " docId = null", false);
      }

      if (task.getTranslationCompetence() != null) {
        Scribe.getInstance().logToFile(logPath, " langs: " + task.getTranslationCompetence().getSrcLanguageId() + " -> "
                + task.getTranslationCompetence().getTrgLanguageId(), false);
      } else {
        Scribe.getInstance().logToFile(logPath, " translationCompetence = null", false);
      }

    } else {
      Scribe.getInstance().logToFile(logPath, "LOG:" + text + " " + action + " null");
    }
    Scribe.getInstance().logToFile(logPath, "");
  }

  /**
   * Returns list of child tasks of task {@code id}
   *
   * @param id root task id
   * @return list of child translation task
   */
  public static List<TranslationTask> getChildTaskList(Long id) {
    TranslationContractFilter tkFilter = new TranslationContractFilter();
    tkFilter.getTranslationCompetenceFilter().getTranslationTaskFilter().addRootId(id);

    return TranslationRequestFacade.getInstance().selectTranslationTaskList(tkFilter);
  }

  /**
   * Cancel task and its child tasks, items set to dirty
   *
   * @param taskId task id
   */
  public static void cancelTask(long taskId) {
    try {

      // The root task is updated on behalf of the globalizator user, while each child task is
      // updated on behalf of the ordering party of its own contract.
      User globalizator = AuthorizationFacade.getInstance().selectUser(Const.GLOBALIZATOR_ID);

      TranslationTask tt = TranslationRequestFacade.getInstance().selectTranslationTask(taskId);
      tt.setTaskStatus(TaskStatus.CANCELLED);
      tt.setUpdated(false);
      TranslationRequestFacade.getInstance().updateTranslationTask(tt, globalizator.getId());

      // Children are selected by root id, so every descendant is cancelled, not only the direct
      // children. The root task itself is never removed from the queues.
      List<TranslationTask> ttList = Util.getChildTaskList(taskId);
      for (TranslationTask task : ttList) {
        task.setTaskStatus(TaskStatus.CANCELLED);
        task.setUpdated(false);
        TranslationRequestFacade.getInstance().updateTranslationTask(task, task.getTranslationCompetence().getTranslationContract().getOrderingPartyId());
        /* remove tasks from queuest and running thread... */
        Util.removeFromQueues(task.getId());
      }

    } catch (TranslationTaskNotFoundException e) {
      // Only a missing task is caught here. Child tasks that were already cancelled remain
      // cancelled.
      Logger.getLogger("pl.draberix.hetman").warning("Translation task " + taskId + " not found!");
    }
  }

  /**
   * Cancel monolingual task and its child tasks, items set to dirty
   *
   * @param taskId task id
   */
  public static void cancelMonoLingualTask(long taskId) {
    // Unlike cancelTask, a missing task here is not caught, and the exception goes to the caller.
    TranslationTask tt = TranslationRequestFacade.getInstance().selectTranslationTask(taskId);
    tt.setTaskStatus(TaskStatus.CANCELLED);
    tt.setUpdated(false);
    TranslationRequestFacade.getInstance().updateTranslationTask(tt, tt.getTranslationCompetence().getTranslationContract().getOrderingPartyId());

    TranslationContractFilter tcf = new TranslationContractFilter();
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().setParentTaskId(taskId);

    List<TranslationTask> ttList = null;
    ttList = TranslationRequestFacade.getInstance().selectTranslationTaskList(tcf);
    // Only one chain is walked. At each level the first child becomes the next parent, and its
    // siblings are neither cancelled nor removed from the queues.
    while (ttList.size() > 0) {
      /* only the first task of each level is followed */
      TranslationTask c = ttList.get(0);
      // Completed and rejected tasks keep their status, but they are still marked not updated and
      // removed from the queues.
      if (c.getTaskStatus().getId() != TaskStatus.COMPLETED.getId() && c.getTaskStatus().getId() != TaskStatus.REJECTED.getId()) {
        c.setTaskStatus(TaskStatus.CANCELLED);
      }
      c.setUpdated(false);
      /* remove tasks from queuest and running thread... */
      Util.removeFromQueues(c.getId());
      TranslationRequestFacade.getInstance().updateTranslationTask(c, c.getCreatorId());

      // Get next level of task
      tcf = new TranslationContractFilter();
      tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().setParentTaskId(c.getId());
      ttList = TranslationRequestFacade.getInstance().selectTranslationTaskList(tcf);
    }
  }

  /**
   * Removes task from waiting queues and stops its running thread
   *
   * @param id task id
   */
  private static void removeFromQueues(Long id) {
    // A task is removed from at most one waiting queue. The init queue is tried first, the core
    // queue next, and the completion queue last, and each later queue is tried only if the earlier
    // removal returned false.
    if (!InitTaskQueue.getInstance().remove(id)) {
      if (!CoreTaskQueue.getInstance().remove(id)) {
        CompletionTaskQueue.getInstance().remove(id);
      }
    }

    // Stopping follows the same order: a thread in a later set is stopped only if no earlier set
    // stopped a thread for this id.
    if (!RunningInitThreadsSet.getInstance().stopThread(id)) {
      if (!RunningCoreThreadsSet.getInstance().stopThread(id)) {
        RunningCompletionThreadsSet.getInstance().stopThread(id);
      }
    }
  }

  /**
   * Returns list of orphaned projects.
   *
   * @return list of orphaned projects
   */
  public static List<TranslationTask> getTaskWithoutCompetenceList() {
    TranslationContractFilter tcf = new TranslationContractFilter();
      
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(TaskStatus.CONFIRMED.getId());
    // Orphaned means the task is confirmed, has no competence, and has a root task, so root tasks
    // themselves are excluded.
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().setTranslationCompetenceNull(ItemNull.ISNULL);
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().setRootTaskNull(ItemNull.ISNOTNULL);

    List<TranslationTask> ttList = TranslationRequestFacade.getInstance().selectTranslationTaskList(tcf, null, null, false);
    Logger.getLogger("pl.draberix.hetman").info("Task to schedule: " + ttList.size());

    return ttList;
  }

  /**
   * Returns first orphaned project for specified editor.
   *
   * @param editorId editor id
   * @return first orphaned project or null
   */
  public static TranslationTask getTaskWithoutCompetence(Long editorId) {
    TranslationContractFilter tcf = new TranslationContractFilter();

    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(TaskStatus.CONFIRMED.getId());
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().setTranslationCompetenceNull(ItemNull.ISNULL);
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().setRootTaskNull(ItemNull.ISNOTNULL);

    // The limit of one row means the returned list holds at most a single task.
    List<TranslationTask> ttList = TranslationRequestFacade.getInstance().selectTranslationTaskListToScheduleForEditor(tcf, null, 1, false, editorId);
    if (ttList.size() > 0) {
      return ttList.get(0);
    }

    return null;
  }

  /**
   * Returns one task to reschedule
   *
   * @param editorId editor id
   * @return task to reschedule or null
   */
  public static TranslationTask getTaskToReschedule(Long editorId) {
    TranslationContractFilter tcf = new TranslationContractFilter();

    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(TaskStatus.ASSIGNED.getId());
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationTaskStatusHistoryFilter().addTaskStatusId(TaskStatus.ASSIGNED.getId());
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().setRootTaskNull(ItemNull.ISNOTNULL);

    /* filter tasks older then ACCEPTATION_TIME_LIMIT; */
    Date timeLimit = new Date(System.currentTimeMillis() - ACCEPTATION_TIME_LIMIT);
    DateItem dateItem = new DateItem(timeLimit, ItemNull.ISNOTNULL, Limitation.LOWER);
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationTaskStatusHistoryFilter().addDateList(dateItem);

    List<TranslationTask> ttList = TranslationRequestFacade.getInstance().selectTranslationTaskListToScheduleForEditor(tcf, null, 1, false, editorId);
    if (ttList != null && ttList.size() > 0) {
      return ttList.get(0);
    }

    return null;
  }

  /**
   * Returns list of executed or estimated tasks whose acknowledge timeout was reached.
   *
   * @return list of executed or estimated tasks
   */
  public static List<TranslationTask> getAcknowledgeTimeoutTask() {
    /* filter tasks sent earlier than TIMEOUT ago; */
    Date timeLimit = new Date(System.currentTimeMillis() - TIMEOUT);
    TranslationContractFilter tcf = new TranslationContractFilter();
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(TaskStatus.EXECUTED.getId());
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(TaskStatus.ESTIMATED.getId());
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().setUpdated(false);
    DateItem dateItem = new DateItem(timeLimit, ItemNull.ISNOTNULL, Limitation.LOWER);
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().setSentDate(dateItem);

    return TranslationRequestFacade.getInstance().selectTranslationTaskList(tcf, null, null, false);
  }

  /**
   * Returns list of tasks to reschedule
   *
   * @return list of assigned tasks not accepted in time
   */
  public static List<TranslationTask> getTaskToRescheduleList() {
    TranslationContractFilter tcf = new TranslationContractFilter();

    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(TaskStatus.ASSIGNED.getId());
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationTaskStatusHistoryFilter().addTaskStatusId(TaskStatus.ASSIGNED.getId());
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().setRootTaskNull(ItemNull.ISNOTNULL);

    /* filter tasks older then ACCEPTATION_TIME_LIMIT; */
    Date timeLimit = new Date(System.currentTimeMillis() - ACCEPTATION_TIME_LIMIT);
    DateItem dateItem = new DateItem(timeLimit, ItemNull.ISNOTNULL, Limitation.LOWER);
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationTaskStatusHistoryFilter().addDateList(dateItem);

    return TranslationRequestFacade.getInstance().selectTranslationTaskList(tcf, null, null, false);
  }

  /**
   * Returns list of rejected tasks to reschedule
   *
   * @return list of rejected tasks
   */
  public static List<TranslationTask> getRejectedTaskToRescheduleList() {
    TranslationContractFilter tcf = new TranslationContractFilter();

    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(TaskStatus.REJECTED.getId());

    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().setRootTaskNull(ItemNull.ISNOTNULL);

    return TranslationRequestFacade.getInstance().selectTranslationTaskList(tcf, null, null, false);
  }

  /**
   * Returns completed tasks whose executed task TMX file does not exist yet
   *
   * @return list of completion tasks to resume
   */
  public static List<TranslationTask> getCompletionTaskToResumeList() {
    List<TranslationTask> completionTaskListToResume = new ArrayList<TranslationTask>();

    TranslationContractFilter tcf = new TranslationContractFilter();

    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(TaskStatus.COMPLETED.getId());

    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().setUpdated(false);

    List<TranslationTask> completionTaskList = TranslationRequestFacade.getInstance().selectTranslationTaskList(tcf);
    for (TranslationTask translationTask : completionTaskList) {
      String completionFileName = Util.getTmxFileName(translationTask.getId(), "executed_task_tmx_");
      File completionFile = new File(completionFileName);
      // A completed task counts as unfinished when its executed task TMX archive file is missing,
      // so deleting that file causes the task to be resumed again.
      if (!completionFile.exists()) {
        completionTaskListToResume.add(translationTask);
      }
    }

    return completionTaskListToResume;
  }

  /**
   * Returns root tasks in created, normalized or confirmed state to resume
   *
   * @return list of init tasks to resume
   */
  public static List<TranslationTask> getInitTaskToResumeList() {
    TranslationContractFilter tcf = new TranslationContractFilter();

    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(TaskStatus.CREATED.getId());
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(TaskStatus.NORMALIZED.getId());
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(TaskStatus.CONFIRMED.getId());

    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().setUpdated(false);

    // Only root tasks are resumed here, meaning tasks whose root task is null.
    tcf.getTranslationCompetenceFilter().getTranslationTaskFilter().setRootTaskNull(ItemNull.ISNULL);

    List<TranslationTask> initTaskListToReshedule = TranslationRequestFacade.getInstance().selectTranslationTaskList(tcf);

    return initTaskListToReshedule;
  }

  /**
   * Calculate estimated price of the translation (upper limit: do not take into account matches)
   * @param tt translation task
   * @return Money
   */
  public static Money estimatePrice(TranslationTask tt) {
    // Work units take precedence, and the estimated work units are used only when none are
    // recorded.
    Float characters = tt.getWorkUnits();
    if (characters == null) {
      characters = tt.getEstimatedWorkUnits();
    }
    if (characters != null) {
      // Pages are fractional, so the price scales with the exact character count rather than with
      // whole pages.
      float pages = ((float) characters) / Const.CHARACTERS_PER_PAGE;

      Money money = tt.getTranslationCompetence().getPricePerUnit();
      // Rounds to two decimal places, e.g. a price of 10.00 per unit over 1.5 pages becomes 15.0.
      // The value is set on the object returned by the competence, and that same object is
      // returned.
      money.setValue(Math.round(money.getValue().doubleValue() * pages * 100.0) / 100.0);

      return money;
    }
    // Null is returned when the task has neither work units nor estimated work units.
    return null;
  }

  /**
   * Calculate estimated price of the translation
   * @param tt translation task
   * @param characters number of characters
   * @return Money
   */
  public static Money estimatePrice(TranslationTask tt, Float characters) {
    // The characters argument is unboxed here, so passing null throws a NullPointerException.
    float pages = ((float) characters) / Const.CHARACTERS_PER_PAGE;
    Money money = tt.getTranslationCompetence().getPricePerUnit();
    money.setValue(Math.round(money.getValue().doubleValue() * pages * 100.0) / 100.0);

    return money;
  }

  /**
   * Determines whether the TMX describes an estimation or a translation task
   *
   * @param tmx TMX
   * @return task type
   */
  public static TaskType getTaskType(Tmx tmx) {
    TaskType taskType = TaskType.TRANSLATE;
    // If a tmx-size property exists, it alone decides the type: empty content means an estimate,
    // and any other content means a translation.
    Prop prop = pl.draberix.hetman.logic.tmx.Util.getProperty(tmx, "tmx-size");
    if (prop != null) {
      String size = pl.draberix.hetman.util.Util.merge(prop.getContent());
      if ("".equals(size)) {
        taskType = TaskType.ESTIMATE;
      }
    } else {
      // When no tmx-size property exists, the document is an estimate only if every unit has an
      // empty source language. A body with no units is therefore also treated as an estimate.
      boolean noSourceText = true;
      for (Tu tu : tmx.getBody().getTu()) {
        // A null source language counts as non-empty and makes the task a translation.
        if (!"".equals(tu.getSrclang())) {
          noSourceText = false;
          break;
        }
      }

      if (noSourceText) {
        taskType = TaskType.ESTIMATE;
      }
    }

    return taskType;
  }
  
  /**
   * Checks, if there was a success in doing translation memory leveraging except for machine translation system as translation memory.
   * @param taskId task id
   */
  public static boolean completedStandardQualityTranslation(Long taskId) {
    return TranslationRequestFacade.getInstance().completedStandardQualityTranslation(taskId);
  }

  /**
   * Checks, if it was possible to do translation memory leveraging except for machine translation system as translation memory.
   * @param taskId task id
   */
  public static boolean existsStandardQualityTranslation(Long taskId) {
      return TranslationRequestFacade.getInstance().existsStandardQualityTranslation(taskId);
  }
}
