/*
 * Holds independent on/off feature switches that callers read and set through bean-style
 * accessors. The constructor sets every switch to false. No method reads or changes more than one
 * field, so setting one switch never affects another, and the class imposes no order on calls.
 */
package pl.draberix.hetman.logic;

/**
 * Switches telling whether particular functionality is enabled.
 * All switches are off by default.
 */

public class NastySwitches {
	/**
	 * Each field backs exactly one getter and setter pair. The blank lines between groups of
	 * fields carry no behaviour.
	 */
	private boolean variantLifecycle;
	private boolean globalAccessAllowed;
	private boolean languageManagement;
	private boolean userLanguageManagement;
	private boolean settings;
	private boolean competenceSelectorView;
	private boolean contractView;
	private boolean addUserWithSingleContract;
	private boolean createTaskForDocument;
	
	private boolean glossaryView;
	private boolean getTranslAideLInterfaceLanguage;
	private boolean sendToVoiceneticTTS;
	
	private boolean newDocumentsView;
	
	private boolean automaticallyAddLanguages;
	
	/**
	 * Each assignment repeats Java's default of false for boolean fields. The result is the same
	 * without them, but they keep the all-off starting state visible in one place.
	 */
	public NastySwitches() {
		super();
		variantLifecycle = false;
		globalAccessAllowed = false;
		languageManagement = false;
		userLanguageManagement = false;
		settings = false;
		competenceSelectorView = false;
		contractView = false;
		addUserWithSingleContract = false;
		createTaskForDocument = false;
		
		glossaryView = false;
		getTranslAideLInterfaceLanguage = false;
		sendToVoiceneticTTS = false;
		
		newDocumentsView = false;
		
		automaticallyAddLanguages = false;
	}

	public boolean isCreateTaskForDocument() {
		return createTaskForDocument;
	}

	public void setCreateTaskForDocument(boolean createTaskForDocument) {
		this.createTaskForDocument = createTaskForDocument;
	}
	
	public boolean isVariantLifecycle() {
		return variantLifecycle;
	}

	public void setVariantLifecycle(boolean variantLifecycle) {
		this.variantLifecycle = variantLifecycle;
	}

	public boolean isGlobalAccessAllowed() {
		return globalAccessAllowed;
	}

	public void setGlobalAccessAllowed(boolean globalAccessAllowed) {
		this.globalAccessAllowed = globalAccessAllowed;
	}

	/**
	 * This accessor uses the get prefix, unlike the others, so callers must name it
	 * getLanguageManagement. JavaBeans introspection accepts either get or is for a boolean
	 * property.
	 */
	public boolean getLanguageManagement() {
		return languageManagement;
	}

	public void setLanguageManagement(boolean languageManagement) {
		this.languageManagement = languageManagement;
	}

	public boolean isCompetenceSelectorView() {
		return competenceSelectorView;
	}

	public void setCompetenceSelectorView(boolean competenceSelectorView) {
		this.competenceSelectorView = competenceSelectorView;
	}

	public boolean isContractView() {
		return contractView;
	}

	public void setContractView(boolean contractView) {
		this.contractView = contractView;
	}

	public boolean isSettings() {
		return settings;
	}

	public void setSettings(boolean settings) {
		this.settings = settings;
	}

	public boolean isAddUserWithSingleContract() {
		return addUserWithSingleContract;
	}

	public void setAddUserWithSingleContract(boolean addUserWithSingleContract) {
		this.addUserWithSingleContract = addUserWithSingleContract;
	}

	/**
	 * Here the setter comes before its getter, but the pair still reads and writes only
	 * userLanguageManagement.
	 */
	public void setUserLanguageManagement(boolean userLanguageManagement) {
		this.userLanguageManagement = userLanguageManagement;
	}

	public boolean isUserLanguageManagement() {
		return userLanguageManagement;
	}

	public void setGlossaryView(boolean glossaryView) {
		this.glossaryView = glossaryView;
	}

	public boolean isGlossaryView() {
		return glossaryView;
	}

	/**
	 * The field name already starts with get, so the bean-style getter becomes
	 * isGetTranslAideLInterfaceLanguage. Renaming the field means renaming both accessors to keep
	 * the property name.
	 */
	public boolean isGetTranslAideLInterfaceLanguage() {
		return getTranslAideLInterfaceLanguage;
	}

	public void setGetTranslAideLInterfaceLanguage(
			boolean getTranslAideLInterfaceLanguage) {
		this.getTranslAideLInterfaceLanguage = getTranslAideLInterfaceLanguage;
	}

	public boolean isSendToVoiceneticTTS() {
		return sendToVoiceneticTTS;
	}

	public void setSendToVoiceneticTTS(boolean sendToVoiceneticTTS) {
		this.sendToVoiceneticTTS = sendToVoiceneticTTS;
	}

	public boolean isNewDocumentsView() {
		return newDocumentsView;
	}

	public void setNewDocumentsView(boolean newDocumentsView) {
		this.newDocumentsView = newDocumentsView;
	}

	public boolean isAutomaticallyAddLanguages() {
		return automaticallyAddLanguages;
	}

	public void setAutomaticallyAddLanguages(boolean automaticallyAddLanguages) {
		this.automaticallyAddLanguages = automaticallyAddLanguages;
	}

}
