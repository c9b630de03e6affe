package pl.draberix.slopex.ontologies.tmx14j21;

import java.util.List;

/**
 * Static helpers that build small TMX documents and read or change their props and segments.
 */
public final class Utilities {

	/**
	 * No instances: every member is static.
	 */
	private Utilities() {
	}

	/**
	 * Builds a TMX 1.4 document with a default header whose srclang is that of the first tu, and a
	 * body holding the given tus in their order.
	 */
	public static Tmx buildTmx(final Tu[] tus) {
		Header header = new Header();
		// Only the first tu decides. An empty array gives a null srclang, which leaves the
		// attribute out.
		header.setSrclang(tus.length > 0 ? tus[0].getSrclang() : null);
		// The same fixed values for every document built here. None of them depends on the tus.
		header.setAdminlang("en-US");
		header.setCreationtool("tmx14j21");
		header.setCreationtoolversion("1.4");
		header.setDatatype("plaintext");
		header.setSegtype("sentence");
		header.setOTmf("tmx14j21");
		Body body = new Body();
		// The tu objects themselves are added, so later changes to them show in the document.
		for (Tu tu : tus) {
			body.getTu().add(tu);
		}
		Tmx tmx = new Tmx();
		tmx.setVersion("1.4");
		tmx.setHeader(header);
		tmx.setBody(body);
		return tmx;
	}

	/**
	 * Builds a tu with the source tuv at index 0 and the target tuv at index 1. A null target text
	 * gives a target tuv with only its language and no seg.
	 */
	public static Tu buildTu(final String tuid, final String srcLang, final String srcText,
			final String trgLang, final String trgText) {
		Tu tu = new Tu();
		tu.setTuid(tuid);
		tu.setSrclang(srcLang);
		// When srcLang equals trgLang, getTuv by that language finds only this source tuv.
		tu.getTuv().add(buildTuv(srcLang, srcText));
		tu.getTuv().add(buildTuv(trgLang, trgText));
		return tu;
	}

	// A tuv in xml:lang with a seg whose only content is the text; a null text gives no seg.
	public static Tuv buildTuv(final String lang, final String text) {
		Tuv tuv = new Tuv();
		tuv.setLang(lang);
		// An empty string still gives a seg, with one empty run. emptySeg treats both cases the
		// same.
		if (text != null) {
			Seg seg = new Seg();
			seg.getContent().add(text);
			tuv.setSeg(seg);
		}
		return tuv;
	}

	// The first tuv whose xml:lang equals lang exactly, or null when there is none.
	public static Tuv getTuv(final Tu tu, final String lang) {
		for (Tuv tuv : tu.getTuv()) {
			// The match is exact and case-sensitive: "en-us" does not find "en-US". A tuv without
			// xml:lang is skipped, and a null lang throws NullPointerException.
			if (lang.equals(tuv.getLang())) {
				return tuv;
			}
		}
		return null;
	}

	// Appends a new prop of that type holding the value; an existing prop of the type is kept.
	public static void addProperty(final List<Object> noteOrProp, final String type,
			final String value) {
		Prop prop = new Prop();
		prop.setType(type);
		prop.getContent().add(value);
		noteOrProp.add(prop);
	}

	// The text of the first prop of that type, or null when there is none.
	public static String getPropertyValue(final List<Object> noteOrProp, final String type) {
		Prop prop = findProp(noteOrProp, type);
		if (prop == null) {
			return null;
		}
		StringBuilder value = new StringBuilder();
		// The text may arrive as several runs. They are joined with nothing between them, so "a"
		// and "b" give "ab".
		for (String s : prop.getContent()) {
			value.append(s);
		}
		return value.toString();
	}

	// Replaces the text of the first prop of that type, or adds a new prop when there is none.
	public static void setPropertyValue(final List<Object> noteOrProp, final String type,
			final String value) {
		Prop prop = findProp(noteOrProp, type);
		if (prop == null) {
			addProperty(noteOrProp, type, value);
		} else {
			// Clearing first leaves exactly one run, even if the prop held several. Later props of
			// the same type keep their text.
			prop.getContent().clear();
			prop.getContent().add(value);
		}
	}

	/**
	 * The text of a seg, untrimmed. Text inside hi elements counts; native code (bpt, ept, it, ph,
	 * ut) adds nothing.
	 */
	public static String segAsString(final Seg seg) {
		StringBuilder text = new StringBuilder();
		appendText(seg.getContent(), text);
		return text.toString();
	}

	// True for a missing seg and for a seg whose text is empty or only whitespace.
	public static boolean emptySeg(final Seg seg) {
		// trim drops only characters up to U+0020, so a seg of non-breaking spaces is not empty.
		return seg == null || segAsString(seg).trim().isEmpty();
	}

	private static Prop findProp(final List<Object> noteOrProp, final String type) {
		for (Object o : noteOrProp) {
			// type is on the left, so a prop with a null type is skipped. Note entries are passed
			// over.
			if (o instanceof Prop && type.equals(((Prop) o).getType())) {
				return (Prop) o;
			}
		}
		return null;
	}

	private static void appendText(final List<Object> content, final StringBuilder text) {
		for (Object o : content) {
			if (o instanceof String) {
				text.append((String) o);
			} else if (o instanceof Hi) {
				// Nested hi elements are followed to any depth.
				appendText(((Hi) o).getContent(), text);
			}
		}
	}

}
