/*
 * Runs a low-priority daemon thread that moves translation tasks through three stages: init, core
 * and completion. Each stage has its own singleton queue, running-thread set and configured
 * concurrency limit. Managers are registered per task-type name before startup and looked up for
 * every task; init() then resumes persisted init and completion tasks and creates the scheduler
 * and acknowledge-timeout threads that run() starts. Once a second the loop may start one queued
 * thread per stage. The remaining public methods keep the running sets and route task creation,
 * confirmation, cancellation, synchronization and scheduling to the manager for the task's type or
 * to the scheduler.
 */
package pl.draberix.hetman.tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.TranslationTaskDAO;
import pl.draberix.hetman.exceptions.InitializationException;
import pl.draberix.hetman.exceptions.NoLongTermTranslatorManagerForTask;
import pl.draberix.hetman.exceptions.UnsupportedTranslationTaskTypeException;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.Configuration;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetenceSelector;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.tasks.collections.CompletionTaskQueue;
import pl.draberix.hetman.tasks.collections.CoreTaskQueue;
import pl.draberix.hetman.tasks.collections.InitTaskQueue;
import pl.draberix.hetman.tasks.collections.RunningCompletionThreadsSet;
import pl.draberix.hetman.tasks.collections.RunningCoreThreadsSet;
import pl.draberix.hetman.tasks.collections.RunningInitThreadsSet;
import pl.draberix.hetman.tasks.types.CompletionTaskThread;
import pl.draberix.hetman.tasks.types.CoreTaskThread;
import pl.draberix.hetman.tasks.types.InitTaskThread;
import pl.draberix.hetman.tasks.types.LongTermTranslatorManager;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * Extends Thread rather than wrapping a Runnable, so startup() calls its own start() and, as with
 * any Thread, it can be started only once.
 */
public class TaskThreadManager extends Thread {
   /**
    * Per-stage concurrency limits are read from the configuration once, when the manager is
    * constructed, so later configuration changes do not reach an existing manager.
    */
   private final int MAX_INIT_RUNNING_THREADS =
         Root.getInstance().getLogic().getConfiguration().getMaxInitRunningThreads();
   private final int MAX_CORE_RUNNING_THREADS =
         Root.getInstance().getLogic().getConfiguration().getMaxCoreRunningThreads();
   private final int MAX_COMPLETION_RUNNING_THREADS =
         Root.getInstance().getLogic().getConfiguration().getMaxCompletionRunningThreads();
   
   /**
    * Volatile so that shutdown() called from another thread is seen by the loop in run(). The loop
    * notices it only after its current sleep, up to INTERVAL later.
    */
   private volatile boolean running;

   /**
    * Pause in milliseconds between passes of the dispatch loop, so each stage starts at most one
    * thread per second.
    */
   private final static long INTERVAL = 1000;
   /**
    * Maps a manager's name to the manager. Dispatch looks managers up by task-type name, so a
    * manager's name must equal the name of the task type it serves.
    */
   private HashMap<String, LongTermTranslatorManager> managersMap;
   private SchedulerThread schedulerThread;
   private TaskAcknowledgeTimeoutThread taskAcknowledgeTimeoutThread;
   // Keeps the configured logger, which the LogManager holds only weakly.
   private Logger log;
   
   /**
    * Sets up logging first, so a log file that cannot be opened fails construction with
    * InitializationException. As a daemon, this thread does not by itself keep the JVM alive.
    */
   public TaskThreadManager() {
      setLog();
      setPriority(Thread.MIN_PRIORITY);
      setDaemon(true);
      managersMap = new HashMap<String, LongTermTranslatorManager>();
   }
   
   /**
    * True when no manager is registered, which is also the case where init() installs no long-term
    * translator and creates no scheduler.
    */
   public boolean isEmpty() {
      return managersMap.isEmpty();
   }
   
   /**
    * Runs at the start of run(), so every manager must be registered before startup(). With
    * managers present it installs a ComplexLongTermTranslator in the translator factory. It
    * re-queues persisted tasks left in the init and completion stages under the manager for their
    * type, then builds the scheduler over the manager map.
    */
   private void init() {
      if (!managersMap.isEmpty()) {
         ComplexLongTermTranslator ltt = new ComplexLongTermTranslator();
         Root.getInstance().getFacade().getTranslatorFactory().setLongTermTranslator(ltt);
         
         for (TranslationTask task : pl.draberix.hetman.tasks.utils.Util.getInitTaskToResumeList()) {
            LongTermTranslatorManager manager = managersMap.get(task.getTaskType().getName());
            if (manager == null) {
               // A resumed init task whose type has no manager aborts init and, with it, the run()
               // thread.
               throw new NoLongTermTranslatorManagerForTask(task.getTaskType().getName());
            }
            InitTaskQueue.getInstance().enqueue(manager.createInitTaksThread(task));
         }
   
         for (TranslationTask task : pl.draberix.hetman.tasks.utils.Util.getCompletionTaskToResumeList()) {
            LongTermTranslatorManager manager = managersMap.get(task.getTaskType().getName());
            CompletionTaskQueue.getInstance().enqueue(manager.createCompletionTaksThread(task));
         }
   
         schedulerThread = new SchedulerThread(managersMap);
      }
      // Created whether or not any manager is registered.
      taskAcknowledgeTimeoutThread = new TaskAcknowledgeTimeoutThread();
   }
   
   /**
    * Registering a second manager under an existing name replaces the earlier one.
    */
   public void addToTranslatorManagerMap(LongTermTranslatorManager manager) {
      managersMap.put(manager.getName(), manager);
   }

   /**
    * Each pass checks the stages in the order init, core, completion. For each stage, a thread is
    * dequeued and started only when the stage's running set accepts its limit and the queue is not
    * empty. Example: five queued init tasks need at least five passes, about five seconds, even
    * with room to spare.
    */
   public void run() {
      init();

      schedulerThread.startup();
      taskAcknowledgeTimeoutThread.startup();

      while(running) {
         if (RunningInitThreadsSet.getInstance().checkSize(MAX_INIT_RUNNING_THREADS) && !InitTaskQueue.getInstance().isEmpty()) {
            InitTaskThread thread = InitTaskQueue.getInstance().dequeue();
            
            // The queued object is wrapped in a new Thread; this loop does not itself add it to
            // the running set.
            new Thread(thread).start();
         }
   
         if (RunningCoreThreadsSet.getInstance().checkSize(MAX_CORE_RUNNING_THREADS) && !CoreTaskQueue.getInstance().isEmpty()) {
            CoreTaskThread thread = CoreTaskQueue.getInstance().dequeue();
            
            new Thread(thread).start();

         }
   
         if (RunningCompletionThreadsSet.getInstance().checkSize(MAX_COMPLETION_RUNNING_THREADS) && !CompletionTaskQueue.getInstance().isEmpty()) {
            CompletionTaskThread thread = CompletionTaskQueue.getInstance().dequeue();
            
            new Thread(thread).start();
         }
   
         try {
            Thread.sleep(INTERVAL);
         }
         catch (InterruptedException ie) {
            Logger.getLogger("pl.draberix.hetman").warning("Not sleeping: " + ie.getMessage());
         }
      }
   }

   /**
    * Stops the dispatch loop and both helper threads; threads already started for tasks are not
    * touched here.
    */
   public void shutdown() {
      running = false;
      schedulerThread.shutdown();
      taskAcknowledgeTimeoutThread.shutdown();
   }
   
   /**
    * running must be set before start(), otherwise the loop could read it as false and exit at
    * once.
    */
   public void startup() {
      running = true;
      start();
   }

   /**
    * Logs the task id and status at FINEST, so the thread must already carry a translation task
    * that has a status.
    */
   public void enqueueInCompletionTaskQueue(CompletionTaskThread thread) {
      Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Enqueue in completion task queue taskThreadTaskId = " + thread.getTranslationTask().getId() + " taskStatus = " + thread.getTranslationTask().getTaskStatus().getId());
      CompletionTaskQueue.getInstance().enqueue(thread);
   }

   public void enqueueInCoreTaskQueue(CoreTaskThread thread) {
      Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Enqueue in core task queue taskThreadTaskId = " + thread.getTranslationTask().getId() + " taskStatus = " + thread.getTranslationTask().getTaskStatus().getId());
      CoreTaskQueue.getInstance().enqueue(thread);
   }

   public void enqueueInInitTaskQueue(InitTaskThread thread) {
      Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Enqueue in init task queue taskThreadTaskId = " + thread.getTranslationTask().getId() + " taskStatus = " + thread.getTranslationTask().getTaskStatus().getId());
      InitTaskQueue.getInstance().enqueue(thread);
   }

   /**
    * Unlike the other add and remove methods, a thread without a translation task is still
    * registered. The NullPointerException thrown while building the log message is caught and
    * reported as a warning.
    */
   public void addToRunningCompletionTaskThreads(CompletionTaskThread thread) {
      try {
         Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Add to running completion task threads taskThreadTaskId = " + thread.getTranslationTask().getId() + " taskStatus = " + thread.getTranslationTask().getTaskStatus().getId());
      } catch (NullPointerException e) {
         Logger.getLogger("pl.draberix.hetman").warning("No translation task for thread!");
      }
      RunningCompletionThreadsSet.getInstance().add(thread);
   }

   public void addToRunningCoreTaskThreads(CoreTaskThread thread) {
      Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Add to running core task threads taskThreadTaskId = " + thread.getTranslationTask().getId() + " taskStatus = " + thread.getTranslationTask().getTaskStatus().getId());
      RunningCoreThreadsSet.getInstance().add(thread);
   }

   public void addToRunningInitTaskThreads(InitTaskThread thread) {
      Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Add to running init task threads taskThreadTaskId = " + thread.getTranslationTask().getId() + " taskStatus = " + thread.getTranslationTask().getTaskStatus().getId());
      RunningInitThreadsSet.getInstance().add(thread);
   }

   public void removeFromRunningCompletionTaskThreads(CompletionTaskThread thread) {
      Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Remove from running COMPLETION task threads taskThreadTaskId = " + thread.getTranslationTask().getId() + " taskStatus = " + thread.getTranslationTask().getTaskStatus().getId());
      RunningCompletionThreadsSet.getInstance().remove(thread);
   }

   public void removeFromRunningCoreTaskThreads(CoreTaskThread thread) {
      Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Remove from CORE task threads taskThreadTaskId = " + thread.getTranslationTask().getId() + " taskStatus = " + thread.getTranslationTask().getTaskStatus().getId());
      RunningCoreThreadsSet.getInstance().remove(thread);
   }

   public void removeFromRunningInitTaskThreads(InitTaskThread thread) {
      Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Remove from to running INIT task threads taskThreadTaskId = " + thread.getTranslationTask().getId() + " taskStatus = " + thread.getTranslationTask().getTaskStatus().getId());
      RunningInitThreadsSet.getInstance().remove(thread);
   }

   /**
    * Hands a confirmed task to the core stage: its type's manager builds a core thread, which is
    * queued and started on a later pass of run().
    */
   public void confirmTask(TranslationTask task) {
      LongTermTranslatorManager manager = managersMap.get(task.getTaskType().getName());
      Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Confirm task taskId = " + task.getId() + " taskStatus = " + task.getTaskStatus().getId() + " taskType = " + task.getTaskType().getName() + " managerName = " + manager.getName());
      CoreTaskQueue.getInstance().enqueue(manager.createCoreTaksThread(task));
   }
   
   /**
    * Monolingual and root tasks are cancelled through separate methods of the utils helper.
    */
   public void cancelMonolingualTask(long taskId) {
      Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Cancel monolingual task = " + taskId);
      pl.draberix.hetman.tasks.utils.Util.cancelMonoLingualTask(taskId);
   }
   
   public void cancelRootTask(long taskId) {
      Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Cancel rootTask task = " + taskId);
      pl.draberix.hetman.tasks.utils.Util.cancelTask(taskId);
   }
   
   /**
    * Derives the task type from the TMX content, lets that type's manager create the task, and
    * returns the new task id.
    */
   public long createTranslationTask(Tmx tmx) throws Exception {
      TaskType taskType = pl.draberix.hetman.tasks.utils.Util.getTaskType(tmx);
      LongTermTranslatorManager manager = managersMap.get(taskType.getName());
      long taskId = manager.createTranslationTask(tmx);
      Logger.getLogger("pl.draberix.tasks.taskmanager").finest("Create translation task taskId = " + taskId + " taskType = " + taskType.getName() + " managerName = " + manager.getName());
      return taskId;
   }
   
   /**
    * Unlike confirmTask, an unknown task type is rejected with
    * UnsupportedTranslationTaskTypeException before anything is queued.
    */
   public void createCompletionTask(TranslationTask task) throws Exception {
      LongTermTranslatorManager manager = managersMap.get(task.getTaskType().getName());
      
      if (manager == null) {
         throw new UnsupportedTranslationTaskTypeException(task.getTaskType().getName());
      }
      CompletionTaskQueue.getInstance().enqueue(manager.createCompletionTaksThread(task));
   }
   
   /**
    * Checks that a manager exists for the task's type, then leaves building the synchronized task
    * to that manager.
    */
   public void createSynchronizedTranslationTask(TranslationTask task, 
                                                TranslationCompetenceSelector tcs) throws Exception {

      LongTermTranslatorManager manager = managersMap.get(task.getTaskType().getName());
      
      if (manager == null) {
         throw new UnsupportedTranslationTaskTypeException(task.getTaskType().getName());
      }
      
      manager.createSynchronizedTranslationTask(task, tcs);
   }
   
   /**
    * Selects the user's tasks whose status is not terminal and keeps the first task per root id. A
    * task is re-created as a synchronized task when tcs applies to it and either it used a
    * different selector or a unit of its document changed after completion. Example: a task made
    * under selector 7 and checked with a matching selector 9 is re-created even with no changes.
    */
   public void synchronizeTasks(TranslationCompetenceSelector tcs, User user, Date synchronizationStart) 
                                      throws Exception {
      TranslationContractFilter filter = new TranslationContractFilter();
      filter.getOrderingPartyFilter().setUserId(user.getId());
      // Only non-terminal statuses go into the filter, so finished tasks are left out of
      // synchronization.
      for (TaskStatus ts : TaskStatus.values()) {
         if (!ts.isTerminal()) {
            filter.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(ts.getId());   
         }
      }
      List<TranslationTask> tasks = 
         TranslationTaskDAO.getInstance().selectTranslationTaskList(filter, null, null, false, true);
      // Several tasks can share one root; only one per root is examined.
      tasks = getUniqueTasksForUser(tasks);
      for (TranslationTask task: tasks) {
         if (Util.isActiveCompetenceSelectorForTask(tcs, task)) {
            if (!tcs.getId().equals(task.getTranslationCompetenceSelector().getId()) || 
                  Util.existTuModifiedAfterTaskCompletion(task)) {
               createSynchronizedTranslationTask(task, tcs);
            }   
         }
      }
   }
   
   /**
    * Keeps the first task seen for each root id, in input order, and drops later tasks with the
    * same root. Example: tasks (id 1, root 10), (id 2, root 10) and (id 3, root 11) yield ids 1
    * and 3. The kept ids are also printed to standard output.
    */
   private List<TranslationTask> getUniqueTasksForUser(List<TranslationTask> tasks) {
      Iterator<TranslationTask> iter = tasks.iterator();
      List<TranslationTask> uniqueTasks = new ArrayList<TranslationTask>();
      List<Long> rootIds = new ArrayList<Long>();
      while (iter.hasNext()) {
         TranslationTask nextTask = (TranslationTask)iter.next(); 
         if (!rootIds.contains(nextTask.getRootId())) {
            rootIds.add(nextTask.getRootId());
            uniqueTasks.add(nextTask);
         }
      }
   
      System.out.println("UNIQUE TASK ID LIST");      
      for(int i = 0; i < uniqueTasks.size(); i++) {
         System.out.println("task " + uniqueTasks.get(i).getId());   
      }
      
      return uniqueTasks;
   }
   
   /**
    * The file handler writes only WARNING and above, while the configured level decides which
    * records the logger accepts. FINEST records can therefore pass the logger without reaching
    * this file. Opening the file in the FileHandler constructor is what can throw IOException,
    * which is wrapped in InitializationException.
    */
   private void setLog() {
      try {
         Configuration conf = Root.getInstance().getLogic().getConfiguration();
         Handler fh = new FileHandler(Root.getInstance().getLogic().getConfiguration().getTaskManagerLogFile());
         fh.setFormatter(new SimpleFormatter());
         fh.setLevel(Level.WARNING);
   
         Level level = Level.parse(conf.getTaskManagerLogLevel());
         log = Logger.getLogger("pl.draberix.tasks.taskmanager");
         log.addHandler(fh);
         log.setLevel(level);
      } catch (IOException e) {
         throw new InitializationException("IO Error opening taskmanager log file: " + Root.getInstance().getLogic().getConfiguration().getTaskManagerLogFile(), e);
      }      
   }
   
   /**
    * Always uses the TRANSLATE manager, whatever the document.
    */
   public void translateDocument(User user, Long documentId, Boolean sourceJustification) throws Exception{
      LongTermTranslatorManager manager = managersMap.get(TaskType.TRANSLATE.getName());
      if (manager == null) {
         throw new UnsupportedTranslationTaskTypeException(TaskType.TRANSLATE.getName());
      }
      manager.translateDocument(user, documentId, sourceJustification);
   }
   
	/**
	 * Loads the task by id and asks the manager for its type to build the TMX update.
	 */
	public Tmx getTranslationTaskUpdate(long taskId) throws Exception {
      TranslationTask task = TranslationRequestFacade.getInstance().selectTranslationTask(taskId);
      LongTermTranslatorManager manager = managersMap.get(task.getTaskType().getName());
      return manager.getTranslationTaskUpdate(task);
	}

	/**
	 * Delegates to Util in this package, not to the utils helper that supplies the cancellation
	 * and resume lists.
	 */
	public TranslationTask createRootTask(boolean fromEditor, TaskType taskType, Long taskId, Boolean sourceJustification, String editorSystem) {
		return Util.createRootTranslationTask(fromEditor, taskType, taskId, sourceJustification, editorSystem);
	}

   /**
    * schedulerThread is assigned only in init() and only when managers exist, so both scheduling
    * methods rely on run() having done that.
    */
   public void scheduleForEditor(Long editorTaskId) {
      schedulerThread.schedule(editorTaskId);
   }

   public void scheduleTask(TranslationTask task) {
      schedulerThread.schedule(task);
   }
   
}
