/*
 * Keeps one shared first-in-first-out queue of core task threads behind a lazily created
 * singleton. enqueue appends, dequeue takes the head or gives null when the queue is empty, and
 * remove drops a waiting task by its translation task id, each under the list's own lock.
 */
package pl.draberix.hetman.tasks.collections;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.draberix.hetman.tasks.types.CoreTaskThread;

public class CoreTaskQueue {
    private static volatile CoreTaskQueue instance;
    private List<CoreTaskThread> taskQueue;

    /**
     * The volatile field plus a second null check under the class lock make sure only one instance
     * is built, even when threads race here.
     */
    public static CoreTaskQueue getInstance() {
        if (instance == null) {
            synchronized (CoreTaskQueue.class) {
                if (instance == null) {
                    instance = new CoreTaskQueue();
                }
            }
        }
        return instance;
    }

    private CoreTaskQueue() {
        super();
        taskQueue = Collections.synchronizedList(new LinkedList());
    }

    public void enqueue(CoreTaskThread task) {
        synchronized (taskQueue) {
            taskQueue.add(task);
        }
    }

    public CoreTaskThread dequeue() {
        CoreTaskThread task = null;
        synchronized (taskQueue) {
            if (!taskQueue.isEmpty()) {
                task = taskQueue.get(0);
                taskQueue.remove(0);
            }
        }
        return task;
    }

    public boolean remove(Long translationTaskId) {
        synchronized (taskQueue) {
            // The loop stops at the first task whose translation task id matches, so a later task
            // with the same id stays queued.
            for (int i = 0, len = taskQueue.size(); i < len; i++) {
                if (taskQueue.get(i).getTranslationTask().getId().equals(translationTaskId)) {
                    taskQueue.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEmpty() {
        synchronized (taskQueue) {
            return taskQueue.size() == 0;
        }
    }
}
