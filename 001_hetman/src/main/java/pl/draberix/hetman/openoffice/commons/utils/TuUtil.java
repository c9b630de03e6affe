/*
 * Looks up, reads, replaces and removes named properties of TMX translation units and headers, and
 * joins a unit's first segment into one string. A property is found as the first Prop whose type
 * equals the name exactly. The lookups return null when none matches, so callers check the result
 * before using it.
 */
package pl.draberix.hetman.openoffice.commons.utils;

import java.util.List;

import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class TuUtil {

	public static List<String> getPropertyValuesByName(Tu oTu, String propName) {
		for (Object oObj : oTu.getNoteOrProp()) {
			if (oObj instanceof Prop) {
				Prop oProp = (Prop) oObj;
				if (oProp.getType().equals(propName)) {
					return oProp.getContent();
				}

			}
		}
		return null;
	}

	public static List<String> getPropertyValuesByName(Tmx oTmx, String propName) {

		// Searches the header's notes, properties and user-defined entries, and looks only at the
		// Prop items.
		for (Object o : oTmx.getHeader().getNoteOrPropOrUde()) {
			if (o instanceof Prop) {
				Prop oProp = (Prop) o;
				if (oProp.getType().equals(propName)) {
					return oProp.getContent();
				}

			}
		}
		return null;
	}

	public static String getPropertyValueByName(Tu oTu, String propName, int row) {

		List<String> list = getPropertyValuesByName(oTu, propName);

		// Returns null both when the property is missing and when it has no value at that row.
		if (list != null && list.size() > row) {
			return list.get(row);
		}
		return null;
	}

	public static String getPropertyValueByName(Tu oTu, String propName) {
		return getPropertyValueByName(oTu, propName, 0);
	}
	
	public static Prop getPropertyByName(Tu oTu, String propName) {
		for (Object o : oTu.getNoteOrProp()) {
			if (o instanceof Prop) {
				Prop oProp = (Prop) o;
				if (oProp.getType().equals(propName)) {
					return oProp;
				}
			}
		}
		return null;
	}
	
	public static void removePropertyByName(Tu oTu, String propName) {

		Prop oProp = getPropertyByName(oTu, propName);
		// When no property matches, remove(null) changes nothing unless the list holds a null
		// element.
		oTu.getNoteOrProp().remove(oProp);
	}
	
	public static String replacePropertyContent(Tu tu, String propName, String newValue) {

		// Expects the property to exist; it returns the old first value after the content is
		// replaced by the single new value.
		String old = getPropertyValueByName(tu, propName);
		Prop oProp = getPropertyByName(tu, propName);
		oProp.getContent().clear();
		oProp.getContent().add(newValue);
		return old;
	}

	public static String getContent(Tu oTu) {
		
		String text = "";
		try {

			// Only the first variant's segment is read, and its content items are joined by
			// toString. Any failure, such as a unit without variants, yields an empty string.
			for (Object oObj : oTu.getTuv().get(0).getSeg().getContent()) {
				text += oObj.toString();
			}
		} catch (Exception e) {
			text = "";
		}
		return text;

	}
	
}
