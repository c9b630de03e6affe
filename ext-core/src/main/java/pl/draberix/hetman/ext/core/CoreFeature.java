package pl.draberix.hetman.ext.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.data.LanguageDAO;
import pl.draberix.hetman.exceptions.IORuntimeException;
import pl.draberix.hetman.extension.plugin.feature.Feature;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.extension.plugin.feature.util.Option;
import pl.draberix.hetman.extension.plugin.feature.util.OptionItem;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.view.web.Perspective;

/**
 * Base of the core features: the feature is registered under its class name, and its options are
 * read from the environment by option name (<code>param_,&lt;name&gt;,&lt;id&gt;</code>).
 */
public abstract class CoreFeature implements Feature {

	/** Value of the language option asking for the language to be detected. */
	public static final String DETECT_LANGUAGE = "null";

	public static final String LANGUAGE = "language";

	private final String label;

	private final String description;

	protected CoreFeature(final String label, final String description) {
		this.label = label;
		this.description = description;
	}

	public String getName() {
		// The class name is the key that roles are bound to in the registry, so renaming or moving
		// the class changes that key.
		return getClass().getName();
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the settings of the feature, for the page that starts it.
	 */
	public List<Option> getOptionList() {
		return new ArrayList<Option>();
	}

	/**
	 * Returns the posted value of option <code>name</code>, or its initial value when it was not
	 * posted.
	 */
	protected String getValue(final Environment env, final String name) {
		String value = env.getParameter(name, env.getParameterId(name));
		// Only a missing parameter falls back; a posted empty string is returned as it is.
		if (value == null) {
			// A name that matches no option in getOptionList yields null.
			for (Option option : getOptionList()) {
				if (option.getName().equals(name)) {
					return option.getInitialValue();
				}
			}
		}
		return value;
	}

	/**
	 * Returns a check box option: an option not posted is off, as an unticked check box is not
	 * sent.
	 */
	protected static boolean getBoolean(final Environment env, final String name) {
		// parseBoolean is true only for "true", ignoring case; null and any other text give false.
		return Boolean.parseBoolean(env.getParameter(name, env.getParameterId(name)));
	}

	protected static Option createBooleanOption(final String name, final boolean initialValue) {
		List<OptionItem> items = new ArrayList<OptionItem>();
		items.add(new OptionItem(Boolean.TRUE.toString(), "core_yes"));
		items.add(new OptionItem(Boolean.FALSE.toString(), "core_no"));
		return new Option(name, "core_option_" + name, "core_option_" + name + "_description",
				Boolean.toString(initialValue), items);
	}

	/**
	 * Option of the language of an imported file: detected, or one of the languages in the
	 * database.
	 */
	protected static Option createLanguageOption() {
		List<OptionItem> items = new ArrayList<OptionItem>();
		// Detection is always the first item, and it is also the initial value.
		items.add(new OptionItem(DETECT_LANGUAGE, "core_option_language_detect"));
		for (Language language : LanguageDAO.getInstance().selectLanguageList()) {
			if (!language.isNull()) {
				items.add(new OptionItem(language.getCode(), language.getCode()));
			}
		}
		return new Option(LANGUAGE, "core_option_language", "core_option_language_description",
				DETECT_LANGUAGE, items);
	}

	/**
	 * Returns a copy of the unit filter of the user panel (documents or dictionaries, as the
	 * perspective shows).
	 */
	protected static UnitFilter getUnitFilter(final Environment env) {
		Perspective perspective = (Perspective) env.getAttribute("perspective");
		// Only the two dictionary perspectives read the dictionary filter; any other perspective,
		// or none, reads the document filter.
		boolean dictionary = perspective == Perspective.UNIT_ONE_COLUMN_DICT
				|| perspective == Perspective.UNIT_TWO_COLUMN_DICT;
		UnitFilter filter = (UnitFilter) env.getAttribute(dictionary
				? Const.UNIT_FILTER_DICTIONARY_ATTRIBUTE : Const.UNIT_FILTER_DOCUMENT_ATTRIBUTE);
		// Callers get a new UnitFilter built from the stored one, so changing it leaves the
		// panel's filter as it was.
		return new UnitFilter(filter);
	}

	/**
	 * Returns a logger writing into the file <code>logFileName</code> and, through its parent, into
	 * the application log. {@link #closeLog(Logger)} releases the file.
	 */
	protected static Logger openLog(final String logFileName) {
		// The logger is anonymous, so each log has its own handlers and no named logger holds on
		// to the file.
		Logger logger = Logger.getAnonymousLogger();
		// Records are written to the file and are also passed up to the application logger.
		logger.setParent(Logger.getLogger("pl.draberix.hetman"));
		try {
			Handler handler = new FileHandler(logFileName);
			handler.setFormatter(new SimpleFormatter());
			logger.addHandler(handler);
		} catch (IOException e) {
			// The checked IOException is wrapped, so callers need no throws clause.
			throw new IORuntimeException("Cannot open log " + logFileName, e);
		}
		return logger;
	}

	protected static void closeLog(final Logger logger) {
		// getHandlers returns an array, so handlers can be removed while looping over it.
		for (Handler handler : logger.getHandlers()) {
			// Closing the handler releases the file; without closeLog the file stays open.
			handler.close();
			logger.removeHandler(handler);
		}
	}
}
