/*
 * Runs one low-priority daemon thread that, on each pass, reads the changed-unit rows for each
 * document container and synchronizes that container, then deletes those rows. It then does the
 * same for each dictionary container and sleeps for the configured interval. The single instance
 * is built lazily with double-checked locking, and the interval is read from configuration at that
 * moment. startup sets the running flag and starts the thread, and shutdown clears the flag.
 */
package pl.draberix.hetman.logic;

import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.ChangedUnitDAO;

public class ContainerSynchronizeThread extends Thread {
	
	/**
	 * Volatile so that the write made by shutdown on another thread is seen by the loop test.
	 */
	private volatile boolean running;
	private int interval;
	
	private static volatile ContainerSynchronizeThread instance = null;
	
	public static ContainerSynchronizeThread getInstance() {
		if (instance == null) {
			synchronized (ContainerSynchronizeThread.class) {
				if (instance == null) {
					instance = new ContainerSynchronizeThread();
				}
			}
		}
		return instance;
	}
	
	private ContainerSynchronizeThread() {
		super("Container synchronizer");
		this.setPriority(Thread.MIN_PRIORITY);
		this.setDaemon(true);
		// Configured seconds become milliseconds for sleep, so 30 gives 30000.
		this.interval = Root.getInstance().getLogic().getConfiguration().getContainerSynchronizationInterval() * 1000;
	}
	
	@Override
	public void run() {
		while (running) {
			try {
				List<Long> changedUnitIds = new ArrayList<Long>();
				DocumentTmxContainerRegistry documentTmxContainerRegistry = Root.getInstance().getLogic().getDocumentTmxContainerRegistry();
				for (String name : documentTmxContainerRegistry.getDocumentTmxContainerMap().keySet()) {
					DocumentTmxContainer documentTmxContainer = documentTmxContainerRegistry.getDocumentTmxContainer(name);
					// The changed unit list is read before synchronize, so a unit first listed while
					// the container runs stays in the table for the next pass.
					changedUnitIds.addAll(getId(documentTmxContainer.getChangedUnitListToSynchronize()));
					documentTmxContainer.synchronize();
				}
				// remove synchronized units from the changed unit table
				cleanSynchronizedUnits(changedUnitIds);
				
				List<Long> dictionaryChangedUnitIds = new ArrayList<Long>();
				DictionaryTmxContainerRegistry dictionaryTmxContainerRegistry = Root.getInstance().getLogic().getDictionaryTmxContainerRegistry();
				for (String name : dictionaryTmxContainerRegistry.getDictionaryTmxContainerMap().keySet()) {
					DictionaryTmxContainer dictionaryTmxContainer = dictionaryTmxContainerRegistry.getDictionaryTmxContainer(name);
					dictionaryChangedUnitIds.addAll(getId(dictionaryTmxContainer.getChangedUnitListToSynchronize()));
					dictionaryTmxContainer.synchronize();
				}
				// remove synchronized units from the changed unit table
				cleanSynchronizedUnits(dictionaryChangedUnitIds);				
			} catch (RuntimeException e) {
				// A failure in any container skips the cleanup still pending in this pass, so
				// those rows stay in the table and are read again on the next pass.
				e.printStackTrace();
			}
			try {
				sleep(interval);
			} catch (InterruptedException e) {
				// An interrupt only ends the sleep early, so shutdown takes effect at the next
				// loop test.
				e.printStackTrace();
			}    
		}
	}
	
	private List<Long> getId(List<ChangedUnit> changedUnitList) {
		List<Long> idList = new ArrayList<Long>();
		for (ChangedUnit changedUnit : changedUnitList) {
			idList.add(changedUnit.getId());
		}
		return idList;
	}
	
	private void cleanSynchronizedUnits(List<Long> changedUnitIds) {
		ChangedUnitDAO.getInstance().deleteChangedUnitIdList(changedUnitIds);
	}
	
	public void shutdown() {
		running = false;
	}
	
	/**
	 * Thread.start throws on a second call, so this singleton can be started only once.
	 */
	public void startup() {
		running = true;
		start();
	}

}
