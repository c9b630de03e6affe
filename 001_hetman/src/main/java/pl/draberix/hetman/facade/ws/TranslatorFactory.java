/*
 * Holds the translators and task components used by the ws facade, along with feature flags,
 * handing them out through getters and letting callers replace them through setters. The
 * constructor builds the short-term translator, the long-term translator and the TaskThreadManager
 * straight away. The mock editor thread and the task scheduler are built later, on first request,
 * according to mockEditorExists and affixTaskScheduler. These flags must therefore be set before
 * the first matching getter call; changing them later does not replace an object that has already
 * been built.
 */
package pl.draberix.hetman.facade.ws;

import pl.draberix.hetman.tasks.MockEditorThread;
import pl.draberix.hetman.tasks.TaskThreadManager;
import pl.draberix.hetman.tasks.schedulers.AffixTaskScheduler;
import pl.draberix.hetman.tasks.schedulers.BasicTaskScheduler;
import pl.draberix.hetman.tasks.schedulers.TaskScheduler;
import pl.draberix.translators.tmx.LongTermTranslator;
import pl.draberix.translators.tmx.ShortTermTranslator;

public class TranslatorFactory {

	private ShortTermTranslator shortTermTranslator;
    private LongTermTranslator longTermTranslator;
    private TaskThreadManager taskThreadManager;
    private MockEditorThread mockEditorThread;
    private TaskScheduler taskScheduler;
    
    private boolean affixTaskScheduler = false;
    private boolean mockEditorExists = false;
    /**
     * tmCleaner, translaideMatOprimizer and mockHybridTranslator are only stored and returned
     * here; nothing in this class reads them.
     */
    private boolean tmCleaner = false;
    private boolean translaideMatOprimizer = false;
    private boolean mockHybridTranslator = false;
    
    
    
    public boolean isMockHybridTranslator() {
    	return mockHybridTranslator;
    }

    public void setMockHybridTranslator(boolean mockHybridTranslator) {
    	this.mockHybridTranslator = mockHybridTranslator;
    }

    
    public boolean isTranslaideMatOprimizer() {
    	return translaideMatOprimizer;
    }

    public void setTranslaideMatOprimizer(boolean translaideMatOprimizer) {
    	this.translaideMatOprimizer = translaideMatOprimizer;
    }

    public boolean isTmCleaner() {
    	return tmCleaner;
    }

    public void setTmCleaner(boolean tmCleaner) {
    	this.tmCleaner = tmCleaner;
    }

    public TranslatorFactory() {
		this.shortTermTranslator = new HetmanShortTermTranslator();
		this.longTermTranslator = new NullLongTermTranslator(); 
		this.taskThreadManager = new TaskThreadManager();
		
		if (mockEditorExists) {
			this.mockEditorThread = new MockEditorThread();
		}
	}
	
	
	public ShortTermTranslator getShortTermTranslator() {
		return shortTermTranslator;
	}


	public void setShortTermTranslator(ShortTermTranslator shortTermTranslator) {
		this.shortTermTranslator = shortTermTranslator;
	}


	public LongTermTranslator getLongTermTranslator() {
		return longTermTranslator;
	}


	public void setLongTermTranslator(LongTermTranslator longTermTranslator) {
		this.longTermTranslator = longTermTranslator;
	}


	public TaskThreadManager getTaskThreadManager() {
		return taskThreadManager;
	}


	public void setTaskThreadManager(TaskThreadManager taskThreadManager) {
		this.taskThreadManager = taskThreadManager;
	}


	public boolean isMockEditorExists() {
		return mockEditorExists;
	}


	public void setMockEditorExists(boolean mockEditorExists) {
		this.mockEditorExists = mockEditorExists;
	}


	/**
	 * Creates the thread only on the first call made while mockEditorExists is true. Once built,
	 * it is returned even if the flag is later cleared. With the flag false and nothing set, the
	 * result is null.
	 */
	public MockEditorThread getMockEditorThread() {
		if (mockEditorExists && mockEditorThread == null) {
			this.mockEditorThread = new MockEditorThread();
		}
		return mockEditorThread;
	}


	public void setMockEditorThread(MockEditorThread mockEditorThread) {
		this.mockEditorThread = mockEditorThread;
	}
	
	
	public boolean isAffixTaskScheduler() {
		return affixTaskScheduler;
	}

	/**
	 * Chooses the scheduler type created by getTaskScheduler. Has no effect
	 * once the scheduler has already been created.
	 */
	public void setAffixTaskScheduler(boolean affixTaskScheduler) {
		this.affixTaskScheduler = affixTaskScheduler;
	}

	
	/**
	 * Cached after the first call: if affixTaskScheduler is true then, an AffixTaskScheduler is
	 * stored, and setting the flag to false afterwards still returns that same AffixTaskScheduler
	 * instance.
	 */
	public TaskScheduler getTaskScheduler() {
		if (taskScheduler == null) {
			if (affixTaskScheduler) {
				taskScheduler = new AffixTaskScheduler();
			} else {
				taskScheduler = new BasicTaskScheduler();
			}
		}
		return taskScheduler;
	}

}
