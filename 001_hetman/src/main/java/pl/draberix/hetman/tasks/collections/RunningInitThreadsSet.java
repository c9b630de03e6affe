/*
 * Holds the one shared set of running init task threads, built lazily on first use. checkSize
 * compares the running count with a limit, add and remove keep the set current, and stopThread
 * halts the first running thread whose translation task id matches.
 */
package pl.draberix.hetman.tasks.collections;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import pl.draberix.hetman.tasks.types.InitTaskThread;

public class RunningInitThreadsSet {
    private static volatile RunningInitThreadsSet instance;
    private Set<InitTaskThread> runningThreadsSet;

    public static RunningInitThreadsSet getInstance() {
        if (instance == null) {
            synchronized (RunningInitThreadsSet.class) {
                if (instance == null)
                    instance = new RunningInitThreadsSet();
            }
        }
        return instance;
    }

    private RunningInitThreadsSet() {
        super();
        runningThreadsSet = Collections.synchronizedSet(new HashSet());
    }

    public boolean checkSize(int number) {
        if (runningThreadsSet.size() < number) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Because this is a hash set, adding the same thread object twice keeps a single entry, so the
     * count does not grow.
     */
    public void add(InitTaskThread thread) {
        runningThreadsSet.add(thread);
    }

    public void remove(InitTaskThread thread) {
        runningThreadsSet.remove(thread);
    }

    public int getSize() {
        return runningThreadsSet.size();
    }

    public boolean stopThread(Long translationTaskId) {
        // The set's lock is held across the whole scan, so threads cannot be added or removed
        // while it runs. It returns false when no running thread matches.
        synchronized (runningThreadsSet) {
            Iterator iter = runningThreadsSet.iterator();
            while (iter.hasNext()) {
                InitTaskThread task = (InitTaskThread)iter.next();
                if (task.getTranslationTask().getId().equals(translationTaskId)) {
                    task.stop();
                    return true;
                }
            }
        }
        return false;
    }
}
