/*
 * Tracks the completion task threads now running in one shared set, created lazily as a singleton.
 * Callers use checkSize to see whether another thread fits under a limit, add and remove threads
 * as they start and finish, and stopThread to halt a running one by translation task id.
 */
package pl.draberix.hetman.tasks.collections;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import pl.draberix.hetman.tasks.types.CompletionTaskThread;

public class RunningCompletionThreadsSet {
    private static volatile RunningCompletionThreadsSet instance;
    private Set<CompletionTaskThread> runningThreadsSet;

    public static RunningCompletionThreadsSet getInstance() {
        if (instance == null) {
            synchronized (RunningCompletionThreadsSet.class) {
                if (instance == null)
                    instance = new RunningCompletionThreadsSet();
            }
        }
        return instance;
    }

    private RunningCompletionThreadsSet() {
        super();
        runningThreadsSet = Collections.synchronizedSet(new HashSet());
    }

    /**
     * Returns true only while the set holds fewer than number threads: with number 3 and 3 running
     * it returns false.
     */
    public boolean checkSize(int number) {
        if (runningThreadsSet.size() < number) {
            return true;
        } else {
            return false;
        }
    }

    public void add(CompletionTaskThread thread) {
        runningThreadsSet.add(thread);
    }

    public void remove(CompletionTaskThread thread) {
        runningThreadsSet.remove(thread);
    }

    public int getSize() {
        return runningThreadsSet.size();
    }

    public boolean stopThread(Long translationTaskId) {
        // Iterating a synchronized set requires holding its lock, or a concurrent add or remove
        // could break the iteration. The stopped thread stays in the set; only remove takes it
        // out.
        synchronized (runningThreadsSet) {
            Iterator iter = runningThreadsSet.iterator();
            while (iter.hasNext()) {
                CompletionTaskThread task = (CompletionTaskThread)iter.next();
                if (task.getTranslationTask().getId().equals(translationTaskId)) {
                    task.stop();
                    return true;
                }
            }
        }
        return false;
    }
}
