/*
 * Reads the language code from a UNO object's CharLocale property and picks between two language
 * codes. The four-letter string "null", not a Java null, stands for an unknown language.
 */
package pl.draberix.hetman.openoffice.commons.utils;

import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.Locale;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.uno.Any;
import com.sun.star.uno.UnoRuntime;

public class LanguageUtil  {

	final public static String UNKNOWN_LANGUAGE = "null";

	public static String getLanguage(Object oObj) {
		XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, oObj);
		Locale locale;

		try {
			// A value that arrives as an Any wrapper instead of a Locale struct counts as unknown.
			if (xPropSet.getPropertyValue("CharLocale") instanceof Any){
				return UNKNOWN_LANGUAGE;  //TODO to test
			}
			locale = (com.sun.star.lang.Locale) xPropSet.getPropertyValue("CharLocale");
			// An empty or whitespace-only code also counts as unknown. Any exception, including
			// one from an object without XPropertySet, ends in unknown too.
			return locale.Language.matches("\\s*") ? UNKNOWN_LANGUAGE : locale.Language;
		} catch (UnknownPropertyException e) {
			return UNKNOWN_LANGUAGE;
		} catch (WrappedTargetException e) {
			return UNKNOWN_LANGUAGE;
		} catch (Exception e) {
			return UNKNOWN_LANGUAGE;
		} 
		
	}

	public static String chooseLanguage(String language1, String language2) {
		String defaultLanguage = LanguageUtil.UNKNOWN_LANGUAGE;
		
		// chooseLanguage("null", "pl") returns "pl"; when neither argument is usable, the result
		// is "null".
		if(!defaultLanguage.equals(language1) && (language1 != null) && !language1.equals("")) {
			return language1;
		} else if(!defaultLanguage.equals(language2) && (language2 != null) && !language2.equals("")) {
			return language2;
		} else {
			return defaultLanguage;
		}
	}
}
