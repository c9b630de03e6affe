/*
 * Keeps one shared first-in-first-out queue of completion task threads, created lazily on the
 * first getInstance call. Tasks enter at the tail and leave from the head, or are pulled out early
 * by translation task id. All access goes through a synchronized list.
 */
package pl.draberix.hetman.tasks.collections;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.draberix.hetman.tasks.types.CompletionTaskThread;

public class CompletionTaskQueue {
    private static volatile CompletionTaskQueue instance;
    private List<CompletionTaskThread> taskQueue;

    public static CompletionTaskQueue getInstance() {
        if (instance == null) {
            synchronized (CompletionTaskQueue.class) {
                if (instance == null)
                    instance = new CompletionTaskQueue();
            }
        }
        return instance;
    }

    private CompletionTaskQueue() {
        super();
        taskQueue = Collections.synchronizedList(new LinkedList());
    }

    public void enqueue(CompletionTaskThread task) {
        taskQueue.add(task);
    }

    public CompletionTaskThread dequeue() {
        CompletionTaskThread task = null;
        // Locking the list makes the emptiness check, the read and the removal one step, so two
        // callers never take the same head task. An empty queue gives null.
        synchronized (taskQueue) {
            if (!isEmpty()) {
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
                    // Only the first match is removed, and returning at once keeps the cached len
                    // from running past the shortened list.
                    taskQueue.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return taskQueue.size() == 0;
    }
}
