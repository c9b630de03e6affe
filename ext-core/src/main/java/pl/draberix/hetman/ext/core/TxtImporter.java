/*
 * Turns an uploaded plain text file into one new document. The raw bytes are read whole and passed
 * to the shared language and encoding detector. They are then decoded with the chosen charset and
 * handed to TxtImport together with the chosen language and context. The options offered by
 * getOptionList are read back from the environment in importFile by their keys. After the import
 * the document is stored again so that it records the file's source name.
 */
package pl.draberix.hetman.ext.core;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.DocumentDAO;
import pl.draberix.hetman.data.LanguageDAO;
import pl.draberix.hetman.exceptions.ImportException;
import pl.draberix.hetman.extension.plugin.feature.importer.ImportingResult;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.extension.plugin.feature.util.Option;
import pl.draberix.hetman.extension.plugin.feature.util.OptionItem;
import pl.draberix.hetman.io.importers.txt.TxtImport;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.util.languagerecognizer.LanguageEncodingDetector;
import pl.draberix.hetman.util.languagerecognizer.common.LanguageEncoding;

/**
 * Imports a plain text file into a new document, one unit per sentence (<code>TxtImport</code>).
 * The encoding of the file, and its language unless the user names it, are detected; an
 * undetected language is the user's own, an undetected encoding UTF-8.
 */
public class TxtImporter extends CoreImporter {

	/**
	 * Key of the context option; importFile parses its value back as a Context id with
	 * Long.valueOf.
	 */
	public static final String CONTEXT = "context";

	public TxtImporter() {
		super("core_importer_txt", "core_importer_txt_description", ".txt");
	}

	/**
	 * The language option comes from the base class; each supported context is offered by its id
	 * as a string with its label, and GENERAL is preselected.
	 */
	@Override
	public List<Option> getOptionList() {
		List<Option> options = new ArrayList<Option>();
		options.add(createLanguageOption());
		List<OptionItem> contexts = new ArrayList<OptionItem>();
		for (Context context : Context.getSupportedContext()) {
			contexts.add(new OptionItem(context.getId().toString(), context.getLabel()));
		}
		options.add(new Option(CONTEXT, "core_option_context", "core_option_context_description",
				Context.GENERAL.getId().toString(), contexts));
		return options;
	}

	/**
	 * The text always goes into a new document named <code>sourceName</code>; <code>parent</code>,
	 * <code>resegment</code> (the text is always split into sentences) and
	 * <code>statsgeneration</code> are not used.
	 */
	public ImportingResult importFile(final Document parent, final String localPath, final String fileLocalPath,
			final String sourceName, final Long fileSize, final Environment env, final boolean resegment,
			final boolean statsgeneration) {
		// Taken before the log is opened, so the reported time covers reading, detection and the
		// import itself.
		long start = System.currentTimeMillis();
		User user = getUser(env);
		String logFileName = createLogFileName();
		Logger logger = openLog(logFileName);
		try {
			byte[] content = Files.readAllBytes(Paths.get(localPath));
			// Detection runs even when the user named the language, because the encoding is needed
			// in every case.
			LanguageEncoding detected = detect(content);
			String code = getValue(env, LANGUAGE);
			Language language;
			// An explicit choice wins over detection, so a code such as "de" is looked up
			// directly; with the detect value a detected code is used, and only when none is found
			// does the user's own language apply.
			if (!DETECT_LANGUAGE.equals(code)) {
				language = LanguageDAO.getInstance().selectLanguage(code);
			} else if (detected.getLanguage() != null) {
				language = LanguageDAO.getInstance().selectLanguage(detected.getLanguage());
			} else {
				language = user.getLanguage();
			}
			Charset charset = detected.getEncoding() == null
					? StandardCharsets.UTF_8 : Charset.forName(detected.getEncoding().getName());
			logger.info("Importing " + sourceName + ": language " + language.getCode() + ", encoding " + charset);
			Context context = Context.getContext(Long.valueOf(getValue(env, CONTEXT)));

			TxtImport txtImport = new TxtImport(new String(content, charset), user, language, context, logger);
			List<Long> documentIdList = new ArrayList<Long>();
			// The list holds exactly the one id that TxtImport.run returns.
			documentIdList.add(txtImport.run());
			Document document = txtImport.getDocument();
			// Set after run because the document exists only once TxtImport has created it;
			// updateDocument then persists the source name.
			document.setDocumentSrcUrl(sourceName, user.getId());
			DocumentDAO.getInstance().updateDocument(document);
			// The skipped count is always 0 for this importer.
			return new ImportingResult(documentIdList, txtImport.getUnitCount(), 0, logFileName, language.getCode(),
					System.currentTimeMillis() - start);
		} catch (IOException e) {
			// Logged under the same code that the ImportException carries, so the log file and the
			// caller report the same error.
			logger.severe("E0049");
			throw new ImportException("E0049", e);
		} finally {
			closeLog(logger);
		}
	}

	/**
	 * Language and encoding of the text as the application's detector finds them (either may be
	 * null).
	 */
	private static LanguageEncoding detect(final byte[] content) {
		// The detector is one shared instance, so reset, analyse and reading the result are held
		// under its lock; without the lock a concurrent import could reset it between analyse and
		// getLanguageEncoding and receive the other file's result.
		LanguageEncodingDetector detector = Root.getInstance().getLogic().getLanguageEncodingDetector();
		synchronized (detector) {
			detector.reset();
			detector.analyse(content);
			return detector.getLanguageEncoding();
		}
	}
}
