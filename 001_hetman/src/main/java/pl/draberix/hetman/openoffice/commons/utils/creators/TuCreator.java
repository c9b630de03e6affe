/*
 * Turns text from a source document into TMX translation units. createTuList picks a language for
 * segmentation, detecting one when the language given is the string "null". It splits the text
 * with the Splitter, skips whitespace-only segments, adds any suffixes to the first kept segment,
 * and passes each segment to create. create rejects content made only of whitespace or
 * non-breaking spaces with EmptyTuvException. Otherwise it builds a Tu with one Tuv and properties
 * for quality level, element type, external anchor and an optional style. The detector is shared
 * state, reset before each analysis.
 */
package pl.draberix.hetman.openoffice.commons.utils.creators;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.tmx.TmxFactory;
import pl.draberix.hetman.openoffice.commons.exceptions.EmptyTuvException;
import pl.draberix.hetman.openoffice.commons.interfaces.Splitter;
import pl.draberix.hetman.openoffice.commons.types.ElementType;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.util.languagerecognizer.LanguageEncodingDetector;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;

public class TuCreator {
	private Splitter splitter;
    private LanguageEncodingDetector detector;
	private TmxFactory tmxFactory;
	private int tuvQualityLevel;

	public TuCreator(int tuvQualityLevel, Splitter splitter) {
		this.tuvQualityLevel = tuvQualityLevel;
		tmxFactory = Root.getInstance().getLogic().getTmx().getTmxFactory();
		this.splitter = splitter;
        detector = Root.getInstance().getLogic().getLanguageEncodingDetector();
	}

	public Tu create(String srcLanguage, String contents, String docName, ElementType type,
			TuSourceAnchor tuSourceAnchor, String styleName)
			throws EmptyTuvException {
		Tu tu = null;

        // Also treats U+00A0 as blank, which \s alone does not match. A segment of only
        // non-breaking spaces passes the filter in createTuList, is rejected here, and is logged
        // as a warning there.
        Pattern patt = Pattern.compile("[\\s\u00A0]*", Pattern.DOTALL);
        Matcher match = patt.matcher(contents);

        if (!match.matches()) {
            tu = tmxFactory.createTu();
            Tuv tuv = tmxFactory.createTuv(contents, new Language(srcLanguage));

            Prop p = tmxFactory.createProp(tu.getSrclang(), "tuv-quality-level",
                    Integer.toString(tuvQualityLevel));

            tuv.getNoteOrProp().add(p);
            tu.getTuv().add(tuv);

            p = tmxFactory.createProp(tu.getSrclang(), "tu-type",
                    type.getName());
            tu.getNoteOrProp().add(p);

            // The anchor property joins the document name and the anchor's toString with nothing
            // between them.
            p = tmxFactory.createProp(tu.getSrclang(), "tu-external-anchor",
                    docName + tuSourceAnchor.toString());
            tu.getNoteOrProp().add(p);

            if ((styleName != null) && (!styleName.equals(""))) {
                p = tmxFactory.createProp(tu.getSrclang(), "tu-style", styleName);
                tu.getNoteOrProp().add(p);
            }

        } else {
            throw new EmptyTuvException("Usuni\u0119to pust\u0105 jednostk\u0119");
        }
        return tu;

	}

	public List<Tu> createTuList(String srcLanguage, String contents,
			String srcPath, TuSourceAnchor tuSourceAnchor) {
		return createTuList(srcLanguage, contents, srcPath, tuSourceAnchor, null, null);
	}

	public List<Tu> createTuList(String srcLanguage, String contents,
			String srcPath, TuSourceAnchor tuSourceAnchor, String styleName) {
		return createTuList(srcLanguage, contents, srcPath, tuSourceAnchor, null, styleName);
	}

	public List<Tu> createTuList(String srcLanguage, String contents,
			String srcPath, TuSourceAnchor tuSourceAnchor, List<String> tuSuffixes) {
		return createTuList(srcLanguage, contents, srcPath, tuSourceAnchor, tuSuffixes, null);
	}

	public List<Tu> createTuList(String srcLanguage, String contents,
			String srcPath, TuSourceAnchor tuSourceAnchor, List<String> tuSuffixes, String styleName) {
        
        // language used only for splitting; units keep the given source language
        String language = srcLanguage;
        // The literal text "null" triggers detection, so srcLanguage itself must not be null. If
        // the detector finds no language, the given value is used for splitting as it stands.
        if (srcLanguage.equals("null")) {
            detector.reset();
            detector.analyse(contents);
            language = detector.getLanguageEncoding().getLanguage();
        }

        if (language == null) {
            language = srcLanguage;
        }
        
		List<String> segmentList = splitter
				.split(contents, language);
		// The element type is captured before the loop so it can be restored on the anchor for
		// each segment when suffixes are given.
		ElementType type = tuSourceAnchor.getTuElementType();
		boolean suffiexFlag = false;
		Pattern patt = Pattern.compile("\\s*", Pattern.DOTALL);
		List<Tu> tuList = new ArrayList<Tu>();

		for (String segment : segmentList) {
            Matcher match = patt.matcher(segment);
            if (!match.matches()) {

                // suffix restarts empty for each segment, and the flag lets only the first
                // non-blank segment receive all suffixes joined. For example, suffixes a and b
                // with segments "One.", " " and "Two." give "One.ab" and "Two.".
                String suffix = "";
                if (tuSuffixes != null) {
                    if (!suffiexFlag) {
                        for (String suf : tuSuffixes) {
                            suffix += suf;
                        }
                        suffiexFlag = true;
                    }
                    tuSourceAnchor.setTuElementType(type);
                }
                try {
                    tuList.add(create(srcLanguage, segment + suffix, srcPath, tuSourceAnchor
                            .getTuElementType(), tuSourceAnchor, styleName));
                } catch (EmptyTuvException e) {
                    Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
                }
            }

		}
		return tuList;
	}
}
