package pl.draberix.hetman.facade;

import java.util.List;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.logic.CurrentCreationTool;
import pl.draberix.hetman.logic.Version;
import pl.draberix.hetman.util.Util;

public class UtilFacade {

	/**
	 * class instance
	 */
	private volatile static UtilFacade instance;
	
	/**
	 * Returns class instance
	 * 
	 * @return class instance
	 */
	public static UtilFacade getInstance() {
		// Double-checked locking: the unsynchronized read skips the lock once the instance exists,
		// and the volatile field makes a fully constructed instance visible to other threads.
		if(instance == null) {
			synchronized(UtilFacade.class) {
				// Checked again under the lock because another thread may have created the
				// instance while this one waited.
				if(instance == null) {
					instance = new UtilFacade();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns version
	 * 
	 * @return Version
	 */
	public Version getVersion() {
		return CurrentCreationTool.getInstance().getVersion();
	}
		
	/**
	 * Returns hetman name
	 * 
	 * @return hetman name
	 */
	public String getHetmanName() {
		// Fixed literal; no registry or configuration is consulted.
		return "L0001";
	}	
	
	/**
	 * Returns variant lifecycle flag
	 * 
	 * @return variant lifecycle flag
	 */
	public boolean isVariantLifecycle() {
		// Read through Root on every call, so a change to the switches is seen at once and nothing
		// is cached here.
		return Root.getInstance().getLogic().getNastySwitches().isVariantLifecycle();
	}		
	
	/**
	 * Returns global access allowed flag
	 * 
	 * @return global access allowed flag
	 */
	public boolean isGlobalAccessAllowed() {
		return Root.getInstance().getLogic().getNastySwitches().isGlobalAccessAllowed();
	}

	/**
	 * Returns temporary directory
	 * 
	 * @return temporary directory
	 */
	public String getTemporaryDirectory() {
		return Util.getTemporaryDirectory();
	}	
	
	/**
	 * Returns temporary file
	 * 
	 * @param extension
	 * @return temporary file
	 */
	public String getTemporaryFile(String extension) {
		return Util.getTemporaryFile(extension);
	}
	
	/**
	 * Returns temporary file 
	 * 
	 * @return temporary file
	 */
	public String getTemporaryFile() {
		return Util.getTemporaryFile();
	}

	/**
	 * Returns message from registry for given key and locale language
	 * 
	 * @param key
	 * @param messageLanguage
	 * @return message from registry
	 */
	public String getMessage(String key, String messageLanguage) {
		// Delegates to the shared message registry; behaviour for an unknown key or language is
		// whatever that registry does.
		return Root.getInstance().getLogic().getMessageRegistry().getMessage(key, messageLanguage);
	}
	
	/**
	 * Returns list of registered interface languages
	 * 
	 * @return list of registered interface languages
	 */
	public List<String> getInterfaceLanguageList() {
		return Root.getInstance().getLogic().getMessageRegistry().getLanguageList();
	}
}
