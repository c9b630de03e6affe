/*
 * Helper routines over TMX trees: a Tmx holds a header and a body of Tu units, each Tu holds Tuv
 * language variants whose Seg content is merged into one string, and Prop entries at header, unit
 * and variant level carry typed metadata. Most methods are static lookups that find variants by
 * exact language code, read segment text, or find props by type. normalizeTmx, the only instance
 * method, needs the singleton from getInstance because it splits every variant into sentence units
 * with the SRX rules loaded once in the constructor. addQualityLevel narrows each unit's target
 * variants to one through getBestMatch and stamps a tuv-quality-level prop on it. Other helpers
 * insert missing property types through PropertyTypeDAO and read or delete per-task TMX files kept
 * inside the configured archive directory.
 */
package pl.draberix.hetman.logic.tmx;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.common.Pair;
import pl.draberix.hetman.data.LanguageDAO;
import pl.draberix.hetman.data.PropertyDAO;
import pl.draberix.hetman.data.PropertyTypeDAO;
import pl.draberix.hetman.exceptions.DocumentTypeNotFoundException;
import pl.draberix.hetman.exceptions.LanguageNotFoundException;
import pl.draberix.hetman.exceptions.PropertyTypeNotFoundException;
import pl.draberix.hetman.exceptions.VariantNotFoundException;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.logic.DocumentType;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Property;
import pl.draberix.hetman.logic.PropertyType;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.VariantFilter;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Seg;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.QualityLevel;
import pl.draberix.voicenetic.facade.VoiceneticFacade;

import split.splitter.Splitter;
import split.srx.LanguageRule;
import split.srx.MapRule;
import split.srx.Parser;
import split.srx.SrxSplitter;

public class Util {

	/**
	 * Declared volatile so that the double-checked locking in getInstance never hands another
	 * thread a reference to a Util whose mapRule is not yet set.
	 */
	private static volatile Util instance;

	/**
	 * SRX rule set parsed once from the sentence.srx resource; normalizeTmx reads from it the
	 * language rule for each variant's language code.
	 */
	private MapRule mapRule;

	/**
	 * Reluctant single-tag pattern; it is always used with matches() and DOTALL, so the whole text
	 * must start with '<' and end with '>', and a tag may span line breaks.
	 */
	private static String ONLY_HTML_TAG = "\\<.*?\\>";
	/**
	 * Matches a whole segment that contains an opening or closing script or style tag anywhere;
	 * the surrounding .* with DOTALL let text on other lines come before or after it.
	 */
	private static String EXCLUDED_HTML_TAG = ".*\\</?(script|style).*\\>.*";

	private static String START_CHANNEL_TAG = ".*\\</?(script|style).*\\>.*";
	/**
	 * Inside the group the alternative is "/script", so together with the optional slash this
	 * accepts "</script" or "<//script", and "<style" or "</style", but not "<script".
	 */
	private static String END_CHANNEL_TAG = ".*\\</?(/script|style).*\\>.*";

	/**
	 * Three groups: leading whitespace, a body that ends at the last non-whitespace character, and
	 * trailing whitespace; for "  ab " they are "  ", "ab" and " ". Without DOTALL the body cannot
	 * contain a line terminator.
	 */
	private static String SPLIT_SEGMENT_STRING = "(\\s*)(.*\\S)(\\s*)";

	private static Pattern SPLIT_SEGMENT_PATTERN = Pattern
			.compile(SPLIT_SEGMENT_STRING);

	private static Pattern ONLY_HTML_TAG_PATTERN = Pattern.compile(
			ONLY_HTML_TAG, Pattern.DOTALL);

	private static Pattern EXCLUDED_TAG_PATTERN = Pattern.compile(
			EXCLUDED_HTML_TAG, Pattern.DOTALL);

	private static Pattern START_CHANNEL_TAG_PATTERN = Pattern.compile(
			START_CHANNEL_TAG, Pattern.DOTALL);

	private static Pattern END_CHANNEL_TAG_PATTERN = Pattern.compile(
			END_CHANNEL_TAG, Pattern.DOTALL);

	/**
	 * Shared by every normalizeTmx call; it is created on first use, and only when the
	 * text-to-speech switch is on.
	 */
	private static VoiceneticFacade voiceneticFacade;

	/**
	 * Lazy double-checked singleton: the outer check skips locking once the instance exists, and
	 * the inner check stops two threads that both saw null from building two instances.
	 */
	public static Util getInstance() {
		if (instance == null) {
			synchronized (Util.class) {
				if (instance == null) {
					instance = new Util();
				}
			}
		}
		return instance;
	}

	private Util() {
		BufferedReader srxReader = pl.draberix.hetman.util.Util
				.getReader(pl.draberix.hetman.util.Util
						.getResourceStream("sentence.srx"));
		mapRule = Parser.getInstance().parse(srxReader).getSingletonMapRule();
	}

	/**
	 * Compares each variant's language with String.equals, so the match is exact and
	 * case-sensitive; every variant must carry a language code. Original order is kept, and the
	 * result is empty when nothing matches.
	 */
	public static List<Tuv> getTuvList(Tu tu, String language) {
		List<Tuv> tuvList = new ArrayList<Tuv>();
		List<Tuv> tuvListOriginal = tu.getTuv();

		int count = tuvListOriginal.size();
		for (int i = 0; i < count; i++) {
			Tuv tuv = tuvListOriginal.get(i);
			if (tuv.getLang().equals(language)) {
				tuvList.add(tuv);
			}
		}
		return tuvList;
	}

	/**
	 * Complement of getTuvList: every variant whose language differs from the given code, in
	 * original order.
	 */
	public static List<Tuv> getTuvWithoutLanguageList(Tu tu, String language) {
		List<Tuv> tuvList = new ArrayList<Tuv>();
		List<Tuv> tuvListOriginal = tu.getTuv();

		int count = tuvListOriginal.size();
		for (int i = 0; i < count; i++) {
			Tuv tuv = tuvListOriginal.get(i);
			if (!tuv.getLang().equals(language)) {
				tuvList.add(tuv);
			}
		}
		return tuvList;
	}

	/**
	 * Units are paired by index, and only when both bodies hold the same number of units; if the
	 * counts differ, nothing is copied. For each variant in the given language, a fresh variant
	 * with the same merged text is appended to the reply unit at the same index, along with its
	 * notes, props and creation id.
	 */
	public static void copyTuv(Tmx sourceTransUnit, Tmx replyTransUnit,
			Language language) {
		List<Tu> tuOriginalList = sourceTransUnit.getBody().getTu();

		int tuOriginalCount = tuOriginalList.size();
		List<Tu> tuList = replyTransUnit.getBody().getTu();
		if (tuOriginalCount == tuList.size()) {
			for (int i = 0; i < tuOriginalCount; i++) {
				Tu originalTu = tuOriginalList.get(i);
				Tu tu = tuList.get(i);

				List<Tuv> tuvList = Util.getTuvList(originalTu,
						language.getCode());
				int tuvCount = tuvList.size();
				for (int j = 0; j < tuvCount; j++) {
					Tuv tuv = tuvList.get(j);
					String sentence = pl.draberix.hetman.util.Util.merge(pl.draberix.hetman.util.Util
							.castList(tuv.getSeg().getContent()));
					// Blank or whitespace-only segments produce no variant, so the reply unit may
					// end up without that language.
					if (!"".equals(sentence.trim())) {
						Tuv translatedTuv = Root
								.getInstance()
								.getLogic()
								.getTmx()
								.getTmxFactory()
								.createTuv(sentence, language.getCode());
						translatedTuv.getNoteOrProp().addAll(tuv.getNoteOrProp());
						translatedTuv.setCreationid(tuv.getCreationid());
						tu.getTuv().add(translatedTuv);
					}
				}
			}
		}
	}

	/**
	 * Null input gives null. Notes and other non-Prop entries are dropped, and each Prop is
	 * rebuilt through the factory from its language, type and merged content.
	 */
	public static List<Object> createPropList(List<Object> propList) {
		if (propList == null)
			return null;
		List<Object> newPropList = new ArrayList<Object>();
		for (Object sourceProp : propList) {
			if (sourceProp instanceof Prop) {
				Prop originalProp = (Prop) sourceProp;
				Prop prop = Root
						.getInstance()
						.getLogic()
						.getTmx()
						.getTmxFactory()
						.createProp(
								originalProp.getLang(),
								originalProp.getType(),
								pl.draberix.hetman.util.Util.merge(originalProp.getContent()));
				newPropList.add(prop);
			}
		}
		return newPropList;
	}

	public static boolean tuvExists(Tu tu, Language language) {
		List<Tuv> tuvList = tu.getTuv();
		int tuvCount = tuvList.size();
		for (int i = 0; i < tuvCount; i++) {
			Tuv tuv = tuvList.get(i);
			if (tuv.getLang().equals(language.getCode())) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Only a missing Seg counts as empty; a Seg with no text does not. addQualityLevel sets the
	 * Seg to null to mark a unit that has no usable match.
	 */
	public static boolean tuvIsEmpty(Tuv tuv) {
		if (tuv.getSeg() == null) {
			return true;
		}
		return false;
	}

	/**
	 * The new document shares the original header object and starts with whatever body the factory
	 * creates; no units are carried over.
	 */
	public static Tmx copyTmx(Tmx tmx) {
		Tmx retTmx = Root.getInstance().getLogic().getTmx().getTmxFactory()
				.createTmx();
		retTmx.setHeader(tmx.getHeader());
		return retTmx;
	}

	/**
	 * Each unit gets a tu-external-anchor prop in its source language holding "tu:" plus its tuid,
	 * so tuid "17" gives "tu:17". normalizeTmx copies this prop onto every sentence unit it cuts
	 * from that unit. Calling this twice adds a second anchor.
	 */
	public static void addExternalAnchor(Tmx tmx) {
		List<Tu> tuList = tmx.getBody().getTu();
		for (Tu tu : tuList) {
			String tuId = tu.getTuid();
			Prop tuExternalAnchor = Root.getInstance().getLogic().getTmx()
					.getTmxFactory()
					.createProp(tu.getSrclang(), "tu-external-anchor", "tu:" + tuId);
			tu.getNoteOrProp().add(tuExternalAnchor);
		}
	}

	public static String getSegment(List<Object> text) {
		List<String> sentence = pl.draberix.hetman.util.Util.castList(text);
		return pl.draberix.hetman.util.Util.merge(sentence);
	}

	/**
	 * One entry per unit, so list index equals unit index; an entry is null where the unit has no
	 * variant in the language.
	 */
	public static List<String> createTranslationList(Tmx tmx, Language language) {
		List<String> transList = new ArrayList<String>();
		for (Tu tu : tmx.getBody().getTu()) {
			transList.add(getSegment(tu, language));
		}
		return transList;
	}

	/**
	 * The name is lowercased before both lookup and insert, so "Tu-Package" and "tu-package"
	 * resolve to the same type. A type that is not found is created and stored. Compare
	 * getPropertyType, which keeps the case.
	 */
	public static PropertyType parsePropertyType(String propertyType) {
		String propertyName = null;
		PropertyType pt = null;
		try {
			propertyType = propertyType.toLowerCase();
			pt = PropertyTypeDAO.getInstance().selectPropertyType(propertyType);
		} catch (PropertyTypeNotFoundException e) {
			pt = new PropertyType(propertyType);
			PropertyTypeDAO.getInstance().insertPropertyType(pt);
		}

		return pt;
	}

	/**
	 * Returns the text of the first variant in the language. The result is null when no variant
	 * matches, and "" when the variant exists but has no content.
	 */
	public static String getSegment(Tu tu, Language language) {
		String sentence = null;
		List<Tuv> tuvList = tu.getTuv();
		for (Tuv tuv : tuvList) {
			if (tuv.getLang().equals(language.getCode())) {
				sentence = getSegment(tuv);
				break;
			}
		}
		return sentence;
	}

	/**
	 * First variant whose code equals the language's code, or null; later duplicates are ignored.
	 */
	public static Tuv getTuv(Tu tu, Language language) {
		Tuv tuvRet = null;
		List<Tuv> tuvList = tu.getTuv();
		for (Tuv tuv : tuvList) {
			if (tuv.getLang().equals(language.getCode())) {
				tuvRet = tuv;
				break;
			}
		}
		return tuvRet;
	}

	public static Tuv getTuv(Tu tu, String lang) {
		Tuv tuvRet = null;
		List<Tuv> tuvList = tu.getTuv();
		for (Tuv tuv : tuvList) {
			if (tuv.getLang().equals(lang)) {
				tuvRet = tuv;
				break;
			}
		}
		return tuvRet;
	}

	/**
	 * Selects by position, not by language; an index past the end throws
	 * IndexOutOfBoundsException.
	 */
	public static String getSegment(Tu tu, int languageNo) {
		Tuv tuv = tu.getTuv().get(languageNo);
		return getSegment(tuv);
	}

	/**
	 * Null-tolerant at each level: a missing variant, Seg or content list all give "".
	 */
	public static String getSegment(Tuv tuv) {
		if (tuv != null && tuv.getSeg() != null
				&& tuv.getSeg().getContent() != null) {
			List<String> sentence = pl.draberix.hetman.util.Util.castList(tuv.getSeg().getContent());
			return pl.draberix.hetman.util.Util.merge(sentence);
		} else {
			return "";
		}
	}

	/**
	 * The property is always stored in the en-US language, looked up on every call, with its type
	 * resolved through parsePropertyType. Both the creating and the modifying user are set to the
	 * entity's creating user, and both dates to its creation date.
	 */
	public static void importProperty(Prop tuvProp, Entity entity) {
		// TODO To powinno byc w parametrze UserId, UserName
		Language langSource = LanguageDAO.getInstance().selectLanguage(
				"en-US");

		PropertyType propertyType = parsePropertyType(tuvProp.getType());

		String propertyContent = pl.draberix.hetman.util.Util.merge(tuvProp.getContent());

		Property property = Root
				.getInstance()
				.getLogic()
				.getEntityFactory()
				.createProperty(propertyContent, langSource, propertyType,
						entity.getId(), entity.getTable(),
						entity.getCreatingUserId(),
						entity.getCreatingUserId(), entity.getCreationDate(),
						entity.getCreationDate());
		PropertyDAO.getInstance().insertProperty(property);
	}

	/**
	 * Only Prop entries of the header are checked, and the type must match exactly; the first
	 * match wins and null means none.
	 */
	public static Prop getProperty(Tmx tmx, String propertyName) {
		Prop retProp = null;
		List<Object> noteList = tmx.getHeader().getNoteOrPropOrUde();
		for (Object note : noteList) {
			if (note instanceof Prop) {
				Prop prop = (Prop) note;
				if (prop.getType().equals(propertyName)) {
					retProp = prop;
					break;
				}
			}
		}
		return retProp;
	}

	/**
	 * Merged content of the header prop tmx-source-url, or null when that prop is absent.
	 */
	public static String getDocumentSrcUrl(Tmx tmx) {
		Prop srcUrlProp = getProperty(tmx, "tmx-source-url");
		if (srcUrlProp != null) {
			return pl.draberix.hetman.util.Util.merge(srcUrlProp.getContent());
		} else {
			return null;
		}
	}

	public static Prop getProperty(Tu tu, String propertyName) {
		Prop retProp = null;
		List<Object> noteList = tu.getNoteOrProp();
		for (Object note : noteList) {
			if (note instanceof Prop) {
				Prop prop = (Prop) note;
				if (prop.getType().equals(propertyName)) {
					retProp = prop;
					break;
				}
			}
		}
		return retProp;
	}

	/**
	 * Unlike getProperty, this collects every matching prop in order rather than stopping at the
	 * first.
	 */
	public static List<Prop> getPropertyList(Tu tu, String propertyName) {
		List<Prop> retProp = new ArrayList<Prop>();
		List<Object> noteList = tu.getNoteOrProp();
		for (Object note : noteList) {
			if (note instanceof Prop) {
				Prop prop = (Prop) note;
				if (prop.getType().equals(propertyName)) {
					retProp.add(prop);
				}
			}
		}
		return retProp;
	}

	public static Prop getProperty(Tuv tuv, String propertyName) {
		Prop retProp = null;
		List<Object> noteList = tuv.getNoteOrProp();
		for (Object note : noteList) {
			if (note instanceof Prop) {
				Prop prop = (Prop) note;
				if (prop.getType().equals(propertyName)) {
					retProp = prop;
					break;
				}
			}
		}
		return retProp;
	}

	/**
	 * Builds a new document with the same header and one unit per sentence. The source-language
	 * pair must resolve, since languagePair.second is read whenever a segment is empty. Every
	 * variant's text, in every language, is appended with no separator to srcSegments for the
	 * optional speech step, so "A." and "B." become "A.B.".
	 */
	public Tmx normalizeTmx(Tmx tmx) {
		Pair<Language, String> languagePair = getTmxSrcLanguage(tmx);
		Tmx retTmx = Root.getInstance().getLogic().getTmx().getTmxFactory()
				.createTmx();
		retTmx.setHeader(tmx.getHeader());
		String srcSegments = "";
		for (Tu tu : tmx.getBody().getTu()) {
			for (Tuv tuv : tu.getTuv()) {
				String sentence = getSegment(tuv);
				srcSegments += sentence;
				// An empty source-language variant still gets one unit with an empty variant, so
				// that source position is not lost from the output.
				if ("".equals(sentence)
						&& languagePair.second.equals(tuv.getLang())) {
					Tu tuSegment = Root.getInstance().getLogic().getTmx()
							.getTmxFactory().createTu();

					// The anchor prop is looked up on the original unit, so addExternalAnchor is
					// expected to have run first. The same Prop object is added to every sentence
					// unit cut from that unit.
					Prop tuExternalAnchor = getProperty(tu, "tu-external-anchor");
					tuSegment.getNoteOrProp().add(tuExternalAnchor);
					tuSegment.setSrclang(tuv.getLang());
					tuSegment.setCreationid(tu.getCreationid());
					Tuv tuvSegment = Root.getInstance().getLogic().getTmx()
							.getTmxFactory().createTuv("", tuv.getLang());
					tuvSegment.setCreationid(tuv.getCreationid());
					tuSegment.getTuv().add(tuvSegment);
					retTmx.getBody().getTu().add(tuSegment);
				}

				// The SRX rule is picked by each variant's own language code. For example, if the
				// rules break after each period, the text "One. Two." yields two units, each with
				// a single variant.
				LanguageRule languageRule = mapRule.getLanguageMap(
						tuv.getLang()).getLanguageRule();

				Splitter splitter = new SrxSplitter(languageRule, sentence);
				while (splitter.hasNext()) {
					Tu tuSegment = Root.getInstance().getLogic().getTmx()
							.getTmxFactory().createTu();

					Prop tuExternalAnchor = getProperty(tu, "tu-external-anchor");
					tuSegment.getNoteOrProp().add(tuExternalAnchor);
					tuSegment.setSrclang(tuv.getLang());
					tuSegment.setCreationid(tu.getCreationid());
					Tuv tuvSegment = Root.getInstance().getLogic().getTmx()
							.getTmxFactory()
							.createTuv(splitter.next(), tuv.getLang());
					tuvSegment.setCreationid(tuv.getCreationid());
					tuSegment.getTuv().add(tuvSegment);
					retTmx.getBody().getTu().add(tuSegment);
				}
			}
		}

		// When the switch is on, the concatenated text is sent to the synthesizer and the reply is
		// logged. Failures while reading tmx-id or tmx-source-url are swallowed and leave "". The
		// first content item of tmx-id has '?' replaced by '/', so "a?b" becomes "a/b".
		if (Root.getInstance().getLogic().getNastySwitches()
				.isSendToVoiceneticTTS()) {
			if (voiceneticFacade == null) {
				voiceneticFacade = new VoiceneticFacade(
						"http://203.0.113.10:9080/polfest/services/PolfestSynthesizer?wsdl");
			}
			String creationId = "";
			String resourceId = "";
			try {
				resourceId = getProperty(tmx, "tmx-id").getContent().get(0)
						.replace("?", "/");
			} catch (Exception e) {
			}
			try {
				creationId = (String) getProperty(tmx, "tmx-source-url")
						.getContent().get(0);
			} catch (Exception e) {
			}
			Logger.getAnonymousLogger().info(
					voiceneticFacade.synthesize(srcSegments, creationId,
							resourceId));
		}

		return retTmx;
	}

	/**
	 * Keeps the variant in the language with the highest tuv-transfer-score. The first match
	 * starts as the candidate, with score 0 if it has no score prop; a later match replaces it
	 * only with a strictly higher score. Scores 80, none, 95 pick the third, while a tie keeps the
	 * earlier one. Score content must parse as a float.
	 */
	public static Tuv getTranslatedTuv(Tu tu, Language language) {
		Iterator<Tuv> tuvIterator = tu.getTuv().iterator();
		Tuv retTuv = null;
		Float retTransferScore = 0.0F;
		while (tuvIterator.hasNext()) {
			Tuv tuvTemp = tuvIterator.next();
			if (tuvTemp.getLang().equals(language.getCode())) {
				if (retTuv == null) {
					retTuv = tuvTemp;
					Prop transferScoreProp = getProperty(tuvTemp,
							"tuv-transfer-score");
					if (transferScoreProp != null) {
						retTransferScore = Float
								.parseFloat(pl.draberix.hetman.util.Util.merge(transferScoreProp
										.getContent()));
					}
				} else {
					Prop transferScoreProp = getProperty(tuvTemp,
							"tuv-transfer-score");
					if (transferScoreProp != null) {
						Float transferScore = Float
								.parseFloat(pl.draberix.hetman.util.Util.merge(transferScoreProp
										.getContent()));
						if (transferScore > retTransferScore) {
							retTuv = tuvTemp;
							retTransferScore = transferScore;
						}
					}
				}
			}
		}
		return retTuv;
	}

	/**
	 * Get quality level from tuv
	 * 
	 * @param tuv
	 * @return quality level
	 */
	public static QualityLevel getQualityLevel(Tuv tuv) {
		// Defaults to ROUGH. The marker "uprintable-quality-level" maps to STANDARD, and any other
		// content is parsed as a numeric level id. Non-numeric content such as "abc", or an id
		// rejected by QualityLevel, leaves ROUGH.
		QualityLevel retValue = QualityLevel.ROUGH;
		Prop qualityProperty = getProperty(tuv, "tuv-quality-level");
		if (qualityProperty != null) {
			String qualityLevel = pl.draberix.hetman.util.Util.merge(qualityProperty
					.getContent());
			if (qualityLevel != null) {
				if (qualityLevel.equals("uprintable-quality-level")) {
					retValue = QualityLevel.STANDARD;
				} else {
					try {
						retValue = QualityLevel.getQualityLevel(Integer
								.parseInt(qualityLevel));
					} catch (NumberFormatException e) {
					} catch (IllegalArgumentException e) {
					}
				}
			}
		}
		return retValue;
	}

	/**
	 * The unit must have a variant in the language. The result is true only for the exact marker
	 * "uprintable-quality-level", not for any numeric level.
	 */
	public static boolean isUnprintableQualityLevel(Tu tu, Language language) {
		Tuv tuv = getTuv(tu, language);
		Prop property = getProperty(tuv, "tuv-quality-level");
		if (property != null) {
			String qualityLevel = pl.draberix.hetman.util.Util.merge(property.getContent());
			if ((qualityLevel != null)
					&& (qualityLevel.equals("uprintable-quality-level"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps only the best matching target variant of every unit and marks it
	 * with a quality level.
	 */
	public static void addQualityLevel(Tmx tmx, boolean isTmCleanerMatch) {

		// For each unit, every variant outside the header's source language is removed, then
		// either the best one is re-added with a tuv-quality-level prop, or the first removed one
		// is re-added with its Seg cleared. Units that have only source variants are left
		// untouched. A unit with target variants must carry a tu-package prop, whose text
		// getBestMatch compares with each variant's package.
		TmxFactory tmxFactory = Root.getInstance().getLogic().getTmx()
				.getTmxFactory();

		String tmxSrcLanguageCode = tmx.getHeader().getSrclang();

		// Resolved once from the first chosen variant's language and reused for every later unit
		// in this document.
		Long languageId = null;

		List<Tu> tuList = tmx.getBody().getTu();

		for (Tu tu : tuList) {

			Prop packageProperty = Util.getProperty(tu, "tu-package");

			List<Tuv> tuvList = getTuvWithoutLanguageList(tu, tmxSrcLanguageCode);
			if (tuvList.size() > 0) {
				tu.getTuv().removeAll(tuvList);
				// Every unit starts at ROUGH and is raised only by the checks below.
				String qualityLevel = Integer
						.toString(QualityLevel.ROUGH.getId());
				String translatedText = pl.draberix.hetman.util.Util.merge(packageProperty.getContent());
				Tuv retTuv = Util.getBestMatch(translatedText, tuvList);
				if (retTuv != null) {
					if (languageId == null) {
						languageId = TranslationMemoryFacade.getInstance()
								.selectLanguage(retTuv.getLang()).getId();
					}

					Prop transferScorePropTMP = Util.getProperty(retTuv,
							"tuv-transfer-score");
					// 3.by ustawić na STANDARD to musi istnieć tuv-example-tuid
					Prop searchScoreProp = Util.getProperty(retTuv,
							"tuv-search-score");
					// To be raised, the variant needs a transfer score of at least
					// VARIANT_MIN_TRANSFER_SCORE_VALUE and a tuv-example-tuid prop. That gives
					// STANDARD, which is then replaced by the stored variant's own level only when
					// exactly one stored variant matches that unit id and language. Zero or
					// several matches, or VariantNotFoundException, keep STANDARD.
					if ((transferScorePropTMP != null)
							&& (Float.valueOf(Float
									.parseFloat(pl.draberix.hetman.util.Util
											.merge(transferScorePropTMP
													.getContent()))) >= Const.VARIANT_MIN_TRANSFER_SCORE_VALUE)) {

						Prop exampleTuIdPropSD = Util.getProperty(retTuv,
								"tuv-example-tuid");

						if (exampleTuIdPropSD != null) {

							Long unitId = Long.valueOf(pl.draberix.hetman.util.Util
									.merge(exampleTuIdPropSD.getContent()));

							qualityLevel = Integer
									.toString(QualityLevel.STANDARD.getId());
							try {

								VariantFilter unitFilter = new VariantFilter();
								unitFilter.addUnitId(unitId);
								unitFilter.addLanguageId(languageId);
								List<Variant> variantList = TranslationMemoryFacade
										.getInstance().selectVariantList(
												unitFilter);
								if (variantList.size() == 1) {
									qualityLevel = Integer
											.toString(variantList.get(0)
													.getQualityLevel().getId());
								}
							} catch (VariantNotFoundException e) {
								pl.draberix.Logger.getLogger("pl.draberix.hetman")
										.warning(
												"MAT: setQualityLevel -> UnitNotFound variantId = "
														+ unitId);
							}
						}
					}

					// TM-cleaner mode with a cleaner match overrides everything above and forces
					// ROUGH.
					if (Root.getInstance().getFacade().getTranslatorFactory()
							.isTmCleaner() && isTmCleanerMatch) {
						qualityLevel = Integer
								.toString(QualityLevel.ROUGH.getId());
					}

					Prop qualityProperty = tmxFactory.createProp(
							retTuv.getLang(), "tuv-quality-level",
							qualityLevel);
					retTuv.getNoteOrProp().add(qualityProperty);
					tu.getTuv().add(retTuv);
				} else {

					// No variant qualified: the first removed variant comes back with a null Seg,
					// so tuvIsEmpty reports it as empty while its language stays visible.
					Tuv tuv = tuvList.get(0);
					tuv.setSeg(null);
					tu.getTuv().add(tuv);
				}
			}
		}
	}

	/**
	 * Relies on tuvList being ordered by descending transfer score, because both score helpers
	 * stop at the first lower score. Without any 100 score it returns the first variant at or
	 * above the eighty threshold, or null. With 100s it returns the first one if all share the
	 * same text, or else the only one, or the first of several identical ones, whose
	 * tuv-example-package equals the unit's package. Otherwise the first 100 variant is returned
	 * with its score prop replaced by "99".
	 */
	private static Tuv getBestMatch(String packageValue, List<Tuv> tuvList) {
		TmxFactory tmxFactory = Root.getInstance().getLogic().getTmx()
				.getTmxFactory();
		List<Tuv> hundredScoreList = getHundredScoreList(tuvList);

		if (hundredScoreList.size() == 0) {
			List<Tuv> fuzzyList = getEightyScoreList(tuvList);
			if (fuzzyList.size() == 0) {
				return null;
			} else {
				return fuzzyList.get(0);
			}
		}
		if (checkIdenticality(hundredScoreList)) {
			return hundredScoreList.get(0);
		}
		List<Tuv> samePackageList = getTheSamePackageList(packageValue,
				hundredScoreList);
		if (samePackageList.size() == 1) {
			return samePackageList.get(0);
		}
		if (samePackageList.size() > 1) {
			if (checkIdenticality(samePackageList)) {
				return samePackageList.get(0);
			}
		}
		Tuv unprintable = hundredScoreList.get(0);
		Prop transferScoreProp = getProperty(unprintable, "tuv-transfer-score");
		unprintable.getNoteOrProp().remove(transferScoreProp);
		transferScoreProp = tmxFactory.createProp(unprintable.getLang(),
				"tuv-transfer-score", "99");
		unprintable.getNoteOrProp().add(transferScoreProp);
		return unprintable;
	}

	/**
	 * Every variant passed in must carry a tuv-example-package prop; variants are kept when their
	 * merged package text equals the unit's package value exactly.
	 */
	private static List<Tuv> getTheSamePackageList(String packageValue,
			List<Tuv> tuvList) {
		List<Tuv> retList = new ArrayList<Tuv>();
		for (Tuv tuv : tuvList) {
			Prop propm = getProperty(tuv, "tuv-example-package");
			String packageMatchValue = pl.draberix.hetman.util.Util.merge(propm.getContent());
			if (packageValue.equals(packageMatchValue)) {
				retList.add(tuv);
			}
		}
		return retList;
	}

	/**
	 * Compares the merged Seg text of the first variant with each of the others and stops at the
	 * first difference. The list must be non-empty and every variant must have a Seg.
	 */
	private static boolean checkIdenticality(List<Tuv> tuvList) {
		boolean retValue = true;
		Iterator<Tuv> tuvIterator = tuvList.iterator();
		String fuzzyDocument = getSegment(tuvIterator.next().getSeg()
				.getContent()).toString();
		while (tuvIterator.hasNext()) {
			String nextText = getSegment(tuvIterator.next().getSeg()
					.getContent());
			if (!fuzzyDocument.equals(nextText)) {
				retValue = false;
				break;
			}
		}
		return retValue;
	}

	/**
	 * Scans from the start: variants without a score prop are skipped, and the first score other
	 * than 100 ends the scan. Scores 100, 100, 95, 100 give only the first two.
	 */
	private static List<Tuv> getHundredScoreList(List<Tuv> tuvList) {
		List<Tuv> retList = new ArrayList<Tuv>();
		for (Tuv tuv : tuvList) {
			Prop transferScoreProp = getProperty(tuv, "tuv-transfer-score");
			if (transferScoreProp != null) {
				Float transferScore = Float.parseFloat(pl.draberix.hetman.util.Util
						.merge(transferScoreProp.getContent()));
				if (transferScore == 100.0f) {
					retList.add(tuv);
				} else {
					break;
				}
			}
		}
		return retList;
	}

	/**
	 * Same prefix scan as getHundredScoreList, but it keeps variants scoring at or above
	 * VARIANT_EIGHTY_TRANSFER_SCORE_VALUE.
	 */
	private static List<Tuv> getEightyScoreList(List<Tuv> tuvList) {
		List<Tuv> retList = new ArrayList<Tuv>();
		for (Tuv tuv : tuvList) {
			Prop transferScoreProp = getProperty(tuv, "tuv-transfer-score");
			if (transferScoreProp != null) {
				Float transferScore = Float.parseFloat(pl.draberix.hetman.util.Util
						.merge(transferScoreProp.getContent()));
				if (transferScore >= Const.VARIANT_EIGHTY_TRANSFER_SCORE_VALUE) {
					retList.add(tuv);
				} else {
					break;
				}
			}
		}
		return retList;
	}

	/**
	 * Creation id of the first variant of the first unit, or null when isTmxEmpty reports the
	 * document empty.
	 */
	public static String getOwnerLogin(Tmx tmx) {
		String ret = null;

		if (!Util.isTmxEmpty(tmx)) {
			Tuv tuv = tmx.getBody().getTu().get(0).getTuv().get(0);
			ret = tuv.getCreationid();
		}
		return ret;
	}

	/**
	 * Only the first variant of each unit is checked, and any unit whose first variant lacks a
	 * datatype gives null. Datatypes containing "x-base64-" count as "x-base64-", exactly
	 * "plaintext" counts as "plaintext", and any other value is ignored. The first kind seen is
	 * fixed, so "x-base64-docx" followed by "plaintext" gives null; no units gives null too.
	 */
	public static String getTmxDataType(Tmx tmx) {

		String dataTypeRet = null;
		List<Tu> translationUnitList = tmx.getBody().getTu();
		for (Tu tu : translationUnitList) {
			String dataType;
			Tuv translationUnitVariant = tu.getTuv().get(0);
			if (translationUnitVariant.getDatatype() != null) {
				dataType = translationUnitVariant.getDatatype();
				if (dataType.indexOf("x-base64-") != -1) {
					if (dataTypeRet == null) {
						dataTypeRet = "x-base64-";
					}
					if (!dataTypeRet.equals("x-base64-")) {
						return null;
					}
				}

				if (dataType.equals("plaintext")) {
					if (dataTypeRet == null) {
						dataTypeRet = "plaintext";
					}
					if (!dataTypeRet.equals("plaintext")) {
						return null;
					}

				}
			} else {
				return null;
			}
		}
		return dataTypeRet;
	}

	public static String getDataType(long tmxId) {
		return TranslationMemoryFacade.getInstance().getDataType(tmxId);
	}

	/**
	 * True only for a non-empty document in which every unit has exactly one non-null variant.
	 */
	public static boolean checkTmxAssertion(Tmx tmx) {
		boolean ret = false;
		if (!Util.isTmxEmpty(tmx)) {
			ret = true;
			List<Tu> translationUnitList = tmx.getBody().getTu();
			for (Tu tu : translationUnitList) {
				if ((tu.getTuv().size() == 1) && (tu.getTuv().get(0) != null)) {
				} else {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Cuts the length of "x-base64-" off the front without checking the prefix, so "x-base64-docx"
	 * gives "docx". The datatype is assumed to start with that prefix; an empty document or a
	 * missing datatype gives "".
	 */
	public static String getDocumentExtension(Tmx tmx) {
		String ret = "";
		if (!Util.isTmxEmpty(tmx)) {
			Tuv tuv = tmx.getBody().getTu().get(0).getTuv().get(0);
			if (tuv.getDatatype() != null) {
				ret = tuv.getDatatype()
						.substring("x-base64-".length());
			}
		}
		return ret;
	}

	public static String getPropertyValue(String propertyName,
			List<Object> noteOrPropOrUde) {
		for (Object obj : noteOrPropOrUde) {
			if (obj instanceof Prop) {
				Prop prop = (Prop) obj;
				if (prop.getType().equals(propertyName)) {
					return pl.draberix.hetman.util.Util.merge(prop.getContent());
				}
			}
		}
		return null;
	}

	/**
	 * The first unit's srclang wins and the header's srclang is the fallback. The pair is null
	 * when the language is unknown. The body must have at least one unit, since get(0) is outside
	 * the try.
	 */
	public static Pair<Language, String> getTmxSrcLanguage(Tmx tmx) {
		Pair<Language, String> pair = null;

		try {

			String srcLangCode = tmx.getBody().getTu().get(0).getSrclang();
			if (srcLangCode == null) {
				srcLangCode = tmx.getHeader().getSrclang();
			}

			Language srcLanguage = TranslationMemoryFacade.getInstance()
					.selectLanguage(srcLangCode);
			pair = new Pair<Language, String>(srcLanguage, srcLangCode);

		} catch (LanguageNotFoundException e) {
		}
		return pair;
	}

	/**
	 * This method checks is Tmx empty. It checks all levels of the Tmx tree
	 * 
	 * @param tmx
	 * @return Checks is Tmx empty. Returns true if:
	 *         <ul>
	 *         <li>Tmx is null</li>
	 *         <li>Tmx body is null</li>
	 *         <li>Tmx body translation unit is null</li>
	 *         <li>the smallest translation unit element list is empty</li>
	 *         <li>the smallest translation unit element list is null</li>
	 *         </ul>
	 */
	public static boolean isTmxEmpty(Tmx tmx) {
		boolean ret = false;
		// Only the first unit and its first variant are inspected; later units may still be empty.
		if (tmx != null) {
			if (tmx.getBody() != null) {
				if (tmx.getBody().getTu() != null) {
					if (tmx.getBody().getTu().size() != 0) {
						if (tmx.getBody().getTu().get(0).getTuv() != null) {
							if (tmx.getBody().getTu().get(0).getTuv().size() != 0) {
								if (tmx.getBody().getTu().get(0).getTuv().get(0) != null) {
									return ret;
								}
							}
						}
					}
				}
			}
		}
		ret = true;
		return ret;

	}

	/**
	 * This method checks is Tmx empty (with out checking whole tree). It checks
	 * one level of the Tmx tree.
	 * 
	 * @param tmx
	 * @return Checks is Tmx empty. Returns true if:
	 *         <ul>
	 *         <li>Tmx is null</li>
	 *         <li>Tmx body is null</li>
	 *         <li>Tmx body translation unit is null</li>
	 *         <li>Tmx body translation unit list is empty</li>
	 *         </ul>
	 */
	public static boolean isTmxToRemoveEmpty(Tmx tmx) {
		boolean ret = false;
		if (tmx != null) {
			if (tmx.getBody() != null) {
				if (tmx.getBody().getTu() != null) {
					if (tmx.getBody().getTu().size() != 0) {
						return ret;
					}
				}
			}
		}
		ret = true;
		return ret;

	}

	public static String getOrderingParty(Tmx tmx,
			Pair<Language, String> languagePair) {

		// No emptiness check: the body must have a first unit with a first variant, or an index
		// exception is thrown.
		return tmx.getBody().getTu().get(0).getTuv().get(0).getCreationid();
	}

	/**
	 * True when no variant in any unit carries the pair's language code; it is false as soon as
	 * one does, but every unit is still scanned.
	 */
	public static boolean isTmxSrcPartEmpty(Tmx tmx,
			Pair<Language, String> languagePair) {

		boolean retValue = true;
		Iterator<Tu> muIterator = tmx.getBody().getTu().iterator();

		while (muIterator.hasNext()) {
			Tu tmxUnit = muIterator.next();
			for (Tuv tuv : tmxUnit.getTuv()) {
				if (tuv.getLang().equals(languagePair.second)) {
					retValue = false;
				}
			}
		}
		return retValue;
	}

	/**
	 * The path is the archive directory, a separator, then the ordering party and task id run
	 * together with ".tmx", so party "abc" and id 42 give "abc42.tmx". Null comes back when the
	 * path resolves outside the archive or is not an existing file.
	 */
	public static Tmx getTmxForTask(long translationTaskId, String orderingParty) {
		String archivePath = Root.getInstance().getLogic().getConfiguration()
				.getTmxTranslationTaskArchiveDirectory();

		String tmxPath = archivePath + File.separator + orderingParty
				+ translationTaskId + ".tmx";
		System.out.println("getTmxForTask - " + tmxPath);

		File file = new File(tmxPath);
		if (isInArchiveDirectory(archivePath, file) && file.exists()
				&& file.isFile()) {
			TmxFromFileReader tmxFromFileReader = new TmxFromFileReader(file);
			tmxFromFileReader.readTmx();
			// readTmx is followed by polling isDone every millisecond until the reader reports
			// completion; interrupts are swallowed, so the loop keeps waiting.
			while (!tmxFromFileReader.isDone()) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
				}
			}
			return tmxFromFileReader.getTmx();
		} else {
			return null;
		}
	}

	/**
	 * Builds the same path as getTmxForTask and applies the same archive and existence checks
	 * before deleting.
	 */
	public static boolean deleteTmxFileForTask(long translationTaskId,
			String orderingParty) {
		String archivePath = Root.getInstance().getLogic().getConfiguration()
				.getTmxTranslationTaskArchiveDirectory();

		String tmxPath = archivePath + File.separator + orderingParty
				+ translationTaskId + ".tmx";
		File file = new File(tmxPath);
		if (isInArchiveDirectory(archivePath, file) && file.exists()
				&& file.isFile()) {
			file.delete();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test. The trailing
	 * separator on the base stops "/arch" from accepting "/archive2/x". An IOException counts as
	 * outside.
	 */
	private static boolean isInArchiveDirectory(String archivePath, File file) {
		try {
			String base = new File(archivePath + File.separator)
					.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * True when the segment contains no character of the \p{Print} class, which in Java is
	 * ASCII-only unless UNICODE_CHARACTER_CLASS is set; an empty segment gives true.
	 */
	private static boolean hasUnprinatble(String segment) {

		Pattern printablePattern = Pattern
				.compile("\\p{Print}", Pattern.DOTALL);
		Matcher matcher = printablePattern.matcher(segment);
		if (matcher.find()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * An empty string gives true, since there is no character to fail the check.
	 */
	public static boolean hasOnlyWhiteCharacters(String segment) {

		int i = -1;
		while (++i < segment.length()) {
			char c = segment.charAt(i);
			if (!Character.isWhitespace(c)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the segment contains text other than tags, or when it is tags only but includes a
	 * script or style tag; false only for a run of plain tags.
	 */
	public static boolean isHtmlTagToTranslate(String segment) {

		if (!hasOnlyHTMLTags(segment)) {
			return true;
		} else {
			if (containsExcludedTag(segment)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * After trimming whitespace, the whole text must look like one tag. Splitting on '>' then
	 * checks each piece, with '>' put back, so text between tags is caught: "<b>x<i>" fails on
	 * "x<i>", while "<b> <i>" passes because each trimmed piece is a tag.
	 */
	public static boolean hasOnlyHTMLTags(String segment) {
		String text = removeNonPrintableSuffix(removeNonPrintablePrefix(segment));
		if ((ONLY_HTML_TAG_PATTERN.matcher(text)).matches()) {
			String[] splitedText = text.split(">");
			for (String token : splitedText) {
				token = token + ">";
				token = removeNonPrintableSuffix(removeNonPrintablePrefix(token));
				if (!(ONLY_HTML_TAG_PATTERN.matcher(token.trim()))
						.matches()) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Whole-segment match with EXCLUDED_TAG_PATTERN; the pattern's leading and trailing .* let the
	 * tag sit anywhere.
	 */
	public static boolean containsExcludedTag(String segment) {

		if ((EXCLUDED_TAG_PATTERN.matcher(segment)).matches()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean containsStartChannelTag(String segment) {

		if ((START_CHANNEL_TAG_PATTERN.matcher(segment)).matches()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean containsEndChannelTag(String segment) {

		if ((END_CHANNEL_TAG_PATTERN.matcher(segment)).matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the text from its first non-whitespace character, so "  ab" gives "ab";
	 * all-whitespace text runs the index to the length and gives "".
	 */
	private static String removeNonPrintablePrefix(String text) {
		int i = -1;
		while (++i < text.length()) {

			char c = text.charAt(i);
			if (!Character.isWhitespace(c)) {
				break;
			}
		}
		return text.substring(i);
	}

	/**
	 * Keeps the text up to its last non-whitespace character, so "ab  " gives "ab"; all-whitespace
	 * text leaves i at -1 and gives "".
	 */
	private static String removeNonPrintableSuffix(String text) {
		int i = text.length();
		while (--i >= 0) {
			char c = text.charAt(i);
			if (!Character.isWhitespace(c)) {
				break;
			}
		}
		return text.substring(0, i + 1);
	}

	/**
	 * For each unit, the source text comes from the header's srclang, and a missing source variant
	 * gives "". Units whose text has non-whitespace content that isHtmlTagToTranslate accepts are
	 * skipped. Blank units and units made only of tags other than script or style are filled in
	 * below.
	 */
	public static void checkIfPrintableChars(Tmx tmx) {
		TmxFactory tmxFactory = Root.getInstance().getLogic().getTmx()
				.getTmxFactory();
		for (Iterator<Tu> tmxUnitIterator = tmx.getBody().getTu().iterator(); tmxUnitIterator
				.hasNext();) {
			Tu tmxUnit = tmxUnitIterator.next();
			Prop unprintableProp = null;

			String src = tmx.getHeader().getSrclang();
			String sentence = getSegment(getTuv(tmxUnit, src));
			if (!hasOnlyWhiteCharacters(sentence.trim())) {
				if (isHtmlTagToTranslate(sentence.trim())) {
					continue;
				}
			}

			// Units without translatable text are copied as-is into every target language
			for (Tuv tuv : tmxUnit.getTuv()) {
				if (!tuv.getLang().equals(src)) {
					Seg seg = new Seg();
					seg.getContent().add(sentence);
					tuv.setSeg(seg);
					// Both props are appended without removing existing ones, so a second run adds
					// duplicates. The score of 100 lets getHundredScoreList accept these variants
					// later.
					unprintableProp = tmxFactory.createProp("en-US",
							"tuv-quality-level",
							String.valueOf(QualityLevel.STANDARD.getId()));
					Prop transferScore = tmxFactory.createProp("en-US",
							"tuv-transfer-score", String.valueOf(100));
					tuv.getNoteOrProp().add(unprintableProp);
					tuv.getNoteOrProp().add(transferScore);
				}
			}
		}
	}

	/**
	 * TODO for new db get from logic or cache...
	 */
	public static PropertyType getPropertyType(String propertyType) {
		// Unlike parsePropertyType, the name is looked up and stored exactly as given, with no
		// lowercasing, and the missing type is built by the entity factory.
		EntityFactory entityFactory = Root.getInstance().getLogic().getEntityFactory();
		PropertyType pt = null;
		try {
			pt = PropertyTypeDAO.getInstance().selectPropertyType(propertyType);
		} catch (PropertyTypeNotFoundException e) {
			pt = entityFactory.createPropertyType(propertyType);
			PropertyTypeDAO.getInstance().insertPropertyType(pt);
		}

		return pt;
	}

	/**
	 * Always returns three strings: leading whitespace, body, trailing whitespace. An
	 * all-whitespace or empty input does not match the pattern and gives [input, "", ""], so "\n"
	 * gives ["\n", "", ""]. A body that contains a line terminator also does not match and gives
	 * ["", input, ""], so "a\nb" gives ["", "a\nb", ""].
	 */
	public static List<String> splitSegment(String srcSegment) {
		String leadingWhitespace = "";
		String trailingWhitespace = "";
		List<String> ret = new ArrayList<String>();
		Matcher matcher = SPLIT_SEGMENT_PATTERN.matcher(srcSegment);

		if (matcher.matches()) {
			ret.add(matcher.group(1));
			ret.add(matcher.group(2));
			ret.add(matcher.group(3));
		} else {
			if (srcSegment.matches("\\s*")) {
				ret.add(srcSegment);
				ret.add(leadingWhitespace);
				ret.add(trailingWhitespace);
			} else {
				ret.add("");
				ret.add(srcSegment);
				ret.add(trailingWhitespace);
			}
		}
		return ret;
	}

	/**
	 * Only STANDARD and HIGH count as indexable; ROUGH and every other level give false.
	 */
	public static boolean isUnitIndexable(QualityLevel qualityLevel) {
		if ((QualityLevel.STANDARD.compareTo(qualityLevel) == 0)
				|| (QualityLevel.HIGH.compareTo(qualityLevel) == 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true for every level, including null.
	 */
	public static boolean isUnitUpdatable(QualityLevel qualityLevel) {
		return true;
	}

	/**
	 * Null when the header has no tmx-type prop, or when DocumentType does not recognize its
	 * merged text.
	 */
	public static DocumentType getDocumentType(Tmx tmx) {
		DocumentType documentType = null;
		Prop typeProp = getProperty(tmx, "tmx-type");
		if (typeProp != null) {
			try {
				String tmxType = pl.draberix.hetman.util.Util.merge(typeProp.getContent());
				documentType = DocumentType.getDocumentType(tmxType);
			} catch (DocumentTypeNotFoundException e) {
				return null;
			}
		}
		return documentType;
	}

	/**
	 * Null when the header has no tmx-id prop; content that does not parse as a long throws
	 * NumberFormatException.
	 */
	public static Long getDocumentId(Tmx tmx) {
		Long documentId = null;
		Prop property = getProperty(tmx, "tmx-id");
		if (property != null) {
			documentId = Long.parseLong(pl.draberix.hetman.util.Util.merge(property
					.getContent()));
		}
		return documentId;
	}

}
