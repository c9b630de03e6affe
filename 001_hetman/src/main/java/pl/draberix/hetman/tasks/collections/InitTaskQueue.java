/*
 * Holds the single shared queue of init task threads waiting to run, in arrival order. Callers
 * enqueue at the tail, dequeue from the head (null if nothing waits) and can cancel a waiting task
 * by translation task id with remove.
 */
package pl.draberix.hetman.tasks.collections;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.draberix.hetman.tasks.types.InitTaskThread;

public class InitTaskQueue {
    private static volatile InitTaskQueue instance;
    private List<InitTaskThread> taskQueue;

    public static InitTaskQueue getInstance() {
        if (instance == null) {
            synchronized (InitTaskQueue.class) {
                if (instance == null) {
                    instance = new InitTaskQueue();
                }
            }
        }
        return instance;
    }

    private InitTaskQueue() {
        super();
        taskQueue = Collections.synchronizedList(new LinkedList());
    }

    public void enqueue(InitTaskThread task) {
        synchronized (taskQueue) {
            taskQueue.add(task);
        }
    }

    public InitTaskThread dequeue() {
        InitTaskThread task = null;
        // Synchronizing on the synchronized list uses the same lock as the list's own methods, so
        // the check, get and remove cannot interleave with another caller.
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
            for (int i = 0, len = taskQueue.size(); i < len; i++) {
                if (taskQueue.get(i).getTranslationTask().getId().equals(translationTaskId)) {
                    taskQueue.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The answer can be out of date by the time the caller acts on it, so dequeue rechecks
     * emptiness itself and returns null.
     */
    public boolean isEmpty() {
        synchronized (taskQueue) {
            return taskQueue.size() == 0;
        }
    }
}
