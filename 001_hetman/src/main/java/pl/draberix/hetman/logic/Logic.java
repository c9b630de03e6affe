package pl.draberix.hetman.logic;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.components.common.MockTranslaticaTranslatorAdapter;
import pl.draberix.hetman.components.soapcomponentgatet5.P5ComponentFactory;
import pl.draberix.hetman.components.soapcomponentgatet5.Translatica5TranslatorAdapter;
import pl.draberix.hetman.facade.HybridTranslatorFacade;
import pl.draberix.hetman.facade.MockHybridTranslatorFacade;
import pl.draberix.hetman.facade.TranslatorFacade;
import pl.draberix.hetman.logic.tmx.TmxRoot;
import pl.draberix.hetman.util.languagerecognizer.LanguageEncodingDetector;

/**
 * Data accessing class. All data that logi might access should be avaiable by
 * this class.
 */
public class Logic {
	private volatile TmxRoot tmx;

	private volatile Configuration configuration;
	private volatile AutoLoginManager autoLoginManager;
	private volatile OOTypeManager ooTypeManager;
	private volatile NastySwitches nastySwitches;
	private volatile HetmanLogo hetmanLogo;
	private volatile Map<String, P5ComponentFactory> p5ComponentFactoryMap;
	private volatile MessageRegistry messageRegistry;

	private volatile EntityFactory entityFactory;
	private volatile LanguageEncodingDetector languageEncodingDetector;

	private volatile SplitterFacade splitterFacade;
	private volatile AlignerFacade alignerFacade;
	private volatile RunLevel runLevel;
	private volatile DocumentTmxContainerRegistry documentTmxContainerRegistry;
	private volatile DictionaryTmxContainerRegistry dictionaryTmxContainerRegistry;
	private volatile TranslatorFacade translatorFacade;
	private volatile MockHybridTranslatorFacade mockHybridTranslatorFacade;
	private volatile HybridTranslatorFacade hybridTranslatorFacade;

	private volatile Translatica5TranslatorAdapter translatica5TranslatorAdapter;
	private volatile MockTranslaticaTranslatorAdapter mockTranslaticaTranslatorAdapter;

	/**
	 * Only tmx and the factory map are made eagerly; everything else is created on first use by
	 * its getter.
	 */
	public Logic() {
		tmx = new TmxRoot();
		p5ComponentFactoryMap = new HashMap<String, P5ComponentFactory>();
	}

	public TmxRoot getTmx() {
		return tmx;
	}

	public Configuration getConfiguration() {
		if (configuration == null) {
			// To make sure that only one instance is created
			synchronized (Logic.class) {
				if (configuration == null) {
					configuration = new Configuration();
				}
			}
		}
		return configuration;
	}

	public AutoLoginManager getAutoLoginManager() {
		if (autoLoginManager == null) {
			// To make sure that only one instance is created
			synchronized (Logic.class) {
				if (autoLoginManager == null) {
					autoLoginManager = new AutoLoginManager();
				}
			}
		}
		return autoLoginManager;
	}

	public RunLevel getRunLevel() {
		if (runLevel == null) {
			// To make sure that only one instance is created
			synchronized (Logic.class) {
				if (runLevel == null) {
					runLevel = new RunLevel();
				}
			}
		}
		return runLevel;
	}

	public OOTypeManager getOOTypeManager() {
		if (ooTypeManager == null) {
			// To make sure that only one instance is created
			synchronized (Logic.class) {
				if (ooTypeManager == null) {
					ooTypeManager = new OOTypeManager();
				}
			}
		}
		return ooTypeManager;
	}

	public NastySwitches getNastySwitches() {
		if (nastySwitches == null) {
			// To make sure that only one instance is created
			synchronized (Logic.class) {
				if (nastySwitches == null) {
					nastySwitches = new NastySwitches();
				}
			}
		}
		return nastySwitches;
	}

	public HetmanLogo getHetmanLogo() {
		if (hetmanLogo == null) {
			// To make sure that only one instance is created
			synchronized (Logic.class) {
				if (hetmanLogo == null) {
					hetmanLogo = new HetmanLogo();
				}
			}
		}
		return hetmanLogo;
	}

	public Map<String, P5ComponentFactory> getP5ComponentFactoryMap() {
		// Checks emptiness instead of null; an empty address list leaves the map empty, so every
		// call logs and takes the lock again.
		if (p5ComponentFactoryMap.isEmpty()) {
			Logger.getLogger("pl.draberix.hetman").info("Empty P5ComponentFactoryMap");
			// To make sure that the map is filled only once
			synchronized (Logic.class) {
				if (p5ComponentFactoryMap.isEmpty()) {
					// The map is filled through the Root Logic's configuration, which may not be
					// this object.
					for (String address : Root.getInstance().getLogic().getConfiguration().getTranslaticaAddressList()) {
						// The HashMap is filled without holding a lock that readers take, so a
						// caller can read it while it is still being filled.
						p5ComponentFactoryMap.put(address, new P5ComponentFactory(address));
					}
				}
			}
		}
		return p5ComponentFactoryMap;
	}

	public MessageRegistry getMessageRegistry() {
		if (messageRegistry == null) {
			// To make sure that only one instance is created
			synchronized (Logic.class) {
				if (messageRegistry == null) {
					messageRegistry = new MessageRegistry();
				}
			}
		}
		return messageRegistry;
	}

	public EntityFactory getEntityFactory() {
		if (entityFactory == null) {
			// To make sure that only one instance is created
			synchronized (Logic.class) {
				if (entityFactory == null) {
					entityFactory = new EntityFactory();
				}
			}
		}
		return entityFactory;
	}

	public SplitterFacade getSplitterFacade() {
		if (splitterFacade == null) {
			// To make sure that only one instance is created
			synchronized (Logic.class) {
				if (splitterFacade == null) {
					splitterFacade = new SplitterFacade();
				}
			}
		}
		return splitterFacade;
	}

	public AlignerFacade getAlignerFacade() {
		if (alignerFacade == null) {
			// To make sure that only one instance is created
			synchronized (Logic.class) {
				if (alignerFacade == null) {
					alignerFacade = new AlignerFacade();
				}
			}
		}
		return alignerFacade;
	}

	public DocumentTmxContainerRegistry getDocumentTmxContainerRegistry() {
		if (documentTmxContainerRegistry == null) {
			// To make sure that only one instance is created
			synchronized (Logic.class) {
				if (documentTmxContainerRegistry == null) {
					documentTmxContainerRegistry = new DocumentTmxContainerRegistry();
				}
			}
		}
		return documentTmxContainerRegistry;
	}

	public DictionaryTmxContainerRegistry getDictionaryTmxContainerRegistry() {
		if (dictionaryTmxContainerRegistry == null) {
			// To make sure that only one instance is created
			synchronized (Logic.class) {
				if (dictionaryTmxContainerRegistry == null) {
					dictionaryTmxContainerRegistry = new DictionaryTmxContainerRegistry();
				}
			}
		}
		return dictionaryTmxContainerRegistry;
	}

	public TranslatorFacade getTranslatorFacade() {

		if (translatorFacade == null) {
			synchronized (Logic.class) {
				if (translatorFacade == null) {
					// The choice between mock and real is made once; later changes to the factory
					// setting have no effect on this instance.
					if (Root.getInstance().getFacade().getTranslatorFactory().isMockHybridTranslator()) {
						translatorFacade = new MockHybridTranslatorFacade();
					} else {
						translatorFacade = new HybridTranslatorFacade();
					}
				}
			}

		}
		return translatorFacade;
	}

	/**
	 * This is separate from getTranslatorFacade, so it can yield a second HybridTranslatorFacade
	 * object.
	 */
	public HybridTranslatorFacade getHybridTranslatorFacade() {
		// To make sure that only one instance is created
		if (hybridTranslatorFacade == null) {
			synchronized (Logic.class) {
				if (hybridTranslatorFacade == null) {
					hybridTranslatorFacade = new HybridTranslatorFacade();
				}
			}
		}
		return hybridTranslatorFacade;
	}

	public MockHybridTranslatorFacade getMockHybridTranslatorFacade() {
		// To make sure that only one instance is created
		if (mockHybridTranslatorFacade == null) {
			synchronized (Logic.class) {
				if (mockHybridTranslatorFacade == null) {
					mockHybridTranslatorFacade = new MockHybridTranslatorFacade();
				}
			}
		}
		return mockHybridTranslatorFacade;
	}

	public Translatica5TranslatorAdapter getTranslatica5TranslatorAdapter() {
		// To make sure that only one instance is created
		if (translatica5TranslatorAdapter == null) {
			synchronized (Logic.class) {
				if (translatica5TranslatorAdapter == null) {
					translatica5TranslatorAdapter = new Translatica5TranslatorAdapter();
				}
			}
		}
		return translatica5TranslatorAdapter;
	}

	public MockTranslaticaTranslatorAdapter getMockTranslaticaTranslatorAdapter() {
		// To make sure that only one instance is created
		if (mockTranslaticaTranslatorAdapter == null) {
			synchronized (Logic.class) {
				if (mockTranslaticaTranslatorAdapter == null) {
					mockTranslaticaTranslatorAdapter = new MockTranslaticaTranslatorAdapter();
				}
			}
		}
		return mockTranslaticaTranslatorAdapter;
	}

	public LanguageEncodingDetector getLanguageEncodingDetector() {
		// To make sure that only one instance is created
		if (languageEncodingDetector == null) {
			synchronized (Logic.class) {
				if (languageEncodingDetector == null) {
					languageEncodingDetector = new LanguageEncodingDetector();
				}
			}
		}
		return languageEncodingDetector;
	}
}
