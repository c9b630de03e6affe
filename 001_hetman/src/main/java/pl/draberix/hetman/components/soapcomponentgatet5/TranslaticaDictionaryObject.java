/*
 * Turns a TMX document into flat bilingual dictionary entries, and into entries for removing ones
 * stored earlier. For each translation unit with segments in the source language, every source
 * segment is paired with every segment of each requested target language, and each pair is emitted
 * once in each direction. Each entry carries the unit id, the package read from the unit's
 * "tu-package" property, and an external id stored as id, "/", then the direction. The removal
 * path reads the stored "tu-external-id" properties back and splits them to recover the id and the
 * direction.
 */
package pl.draberix.hetman.components.soapcomponentgatet5;

import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.tmx.Util;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;

public class TranslaticaDictionaryObject {

	/**
	 * Separator between the external id and the direction in an encoded property; encode joins
	 * with it and decode splits on it.
	 */
	private static final String BREAK = "/";

	private String direction;
	private String word;
	private String targetWord;
	private String tuid;
	private String translaticaExteralId;
	private String packageName;


	public TranslaticaDictionaryObject(String direction, String word, String targetWord, String tuid, String translaticaExteralId, String packageName) {
		super();
		this.direction = direction;
		this.word = word;
		this.targetWord = targetWord;
		this.tuid = tuid;
		this.translaticaExteralId = translaticaExteralId;
		this.packageName = packageName;
	}


	public String getDirection() {
		return direction;
	}

	public String getTargetWord() {
		return targetWord;
	}

	public String getWord() {
		return word;
	}
	
	public String getTuid() {
		return tuid;
	}

	public String getTranslaticaExteralId() {
		return translaticaExteralId;
	}

	/**
	 * Returns an empty list when the unit has no segment in the target language. Otherwise it
	 * returns two entries for each source/target pair, so 2 source and 3 target segments give 12
	 * entries.
	 */
	private static List<TranslaticaDictionaryObject> createTranslaticaDictionaryObjectListForOneLanguage(Tu tu, List<Tuv> tuvList, String fromLanguage, String targetLanguage) {
		Language from = new Language(fromLanguage);
		Language to = new Language(targetLanguage);
		String packageName = pl.draberix.hetman.util.Util.merge(Util.getProperty(tu, "tu-package").getContent());
		
		List<TranslaticaDictionaryObject> out = new ArrayList<TranslaticaDictionaryObject>();
		List<Tuv> tuvListTarget = Util.getTuvList(tu, targetLanguage);
		
		if(tuvListTarget.size() > 0) {
			// Stays null when the unit has no "tu-external-id" property. The encoded id then
			// begins with "null/", which the removal path skips.
			String translaticaId = null;
			Prop translaticaIdProperty = Util.getProperty(tu, "tu-external-id");
			if(translaticaIdProperty != null) {
				translaticaId = pl.draberix.hetman.util.Util.merge(translaticaIdProperty.getContent());
			}
			
			for (Tuv tuvFrom : tuvList) {
				String source = Util.getSegment(tuvFrom);
				for (Tuv tuvTarget : tuvListTarget) {
					String target = Util.getSegment(tuvTarget);
					// The direction comes from the Language values, while the encoded id suffix
					// uses the raw codes. For id "42", "pl" and "en", the two ids are "42/plen"
					// and "42/enpl".
					TranslaticaDictionaryObject translaticaDictionaryObjectFT = new  TranslaticaDictionaryObject(from.getLanguage()+to.getLanguage(), source, target, tu.getTuid(), encodeTranslaticaIdProperty(translaticaId, fromLanguage+targetLanguage), packageName);
					TranslaticaDictionaryObject translaticaDictionaryObjectTF = new  TranslaticaDictionaryObject(to.getLanguage()+from.getLanguage(), target, source, tu.getTuid(), encodeTranslaticaIdProperty(translaticaId, targetLanguage+fromLanguage), packageName);
					out.add(translaticaDictionaryObjectFT);
					out.add(translaticaDictionaryObjectTF);
				}
			}
		}
		return out;
		
	}

	/**
	 * Units with no source-language segment are skipped. Output is ordered by unit, then by the
	 * order of the target-language list.
	 */
	public static List<TranslaticaDictionaryObject> getTranslaticaDictionaryObjectList(Tmx tmx, String fromLanguage, List<String> toLanguageList) {
		List<TranslaticaDictionaryObject> out = new ArrayList<TranslaticaDictionaryObject>();
		List<Tu> tuList = tmx.getBody().getTu();
		for (Tu tu : tuList) {
			List<Tuv> tuvList = Util.getTuvList(tu, fromLanguage);
			if(tuvList.size() > 0) {
				for (int i = 0; i < toLanguageList.size(); i++) {
					out.addAll(createTranslaticaDictionaryObjectListForOneLanguage(tu, tuvList, fromLanguage, toLanguageList.get(i)));
				}
			}
		}
		return out;
	}

	/**
	 * Gives one entry per "tu-external-id" property of each unit. Word and target word stay null;
	 * only the direction, unit id, id and package are filled.
	 */
	public static List<TranslaticaDictionaryObject> getTranslaticaDictionaryObjectToRemoveList(Tmx tmx, String fromLanguage, List<String> toLanguageList) {
		List<TranslaticaDictionaryObject> out = new ArrayList<TranslaticaDictionaryObject>();
		List<Tu> tuList = tmx.getBody().getTu();
		for (Tu tu : tuList) {
			String packageName = pl.draberix.hetman.util.Util.merge(Util.getProperty(tu, "tu-package").getContent());
			List<Prop> propList = Util.getPropertyList(tu, "tu-external-id");
			for (Prop prop : propList) {
				String id = pl.draberix.hetman.util.Util.merge(prop.getContent());
				// An exact "null" and "null/xx" from a missing id are both skipped; a
				// value without the separator yields a one-element array and fails on index 1.
				if (! "null".equals(id) && ! id.startsWith("null" + BREAK)) {
					// Element 0 is the id and element 1 the direction, so "42/plen" gives id "42"
					// and direction "plen".
					String[] translaticaId = decodeTranslaticaIdProperty(id);
					TranslaticaDictionaryObject translaticaDictionaryObject = new  TranslaticaDictionaryObject(translaticaId[1], null, null, tu.getTuid(), translaticaId[0], packageName);
					out.add(translaticaDictionaryObject);
				}
			}
		}
		return out;
	}
	
	
	/**
	 * Example: id "42" with direction "plen" gives "42/plen"; a null id gives "null/plen".
	 */
	public static String encodeTranslaticaIdProperty(String id, String languageDirection) {
		return id + BREAK + languageDirection;
		
	}
	/**
	 * String.split drops trailing empty strings, so "42/" yields the single element "42".
	 */
	private static String[] decodeTranslaticaIdProperty(String fullProperty) {
		return fullProperty.split(BREAK);		
	}


	public String getPackageName() {
		return packageName;
	}
}
