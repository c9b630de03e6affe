/*
 * Provides one shared WordToolsFacade through getInstance, which creates it lazily with
 * double-checked locking on a volatile field so that concurrent first calls build only one
 * instance.
 */
package pl.draberix.hetman.facade;

import pl.draberix.hetman.wordtools.words.DictionaryHolder;

public class WordToolsFacade {

	/**
	 * class instance
	 */
	private volatile static WordToolsFacade instance;		
	
	/**
	 * dictionary holder
	 */
	private DictionaryHolder dictionaryHolder;
	
	/**
	 * Returns class instance
	 * @return class instance
	 */
	public static WordToolsFacade getInstance() {
		if(instance == null) {
			synchronized (WordToolsFacade.class) {
				if(instance == null) {
					instance = new WordToolsFacade();
				}
			}
		}
		return instance;
	}

}
