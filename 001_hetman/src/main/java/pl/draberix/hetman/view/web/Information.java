/*
 * Turns an error or warning code into a localized message line and classifies it. The constructor
 * treats the first five characters as the message code and looks up a prefix and the message text
 * through UtilFacade. Any remaining characters are appended as detail, and the results are read
 * back through getType and getMessage.
 */
package pl.draberix.hetman.view.web;

import pl.draberix.hetman.facade.UtilFacade;

public class Information {
	private static final int ERROR_CODE_LENGTH = 5; 
	private static final String MESSAGE = " _ID: _MSG";
	private Type type;
	private String message;
	
	public Information(String errorCode, String locale) {
		String prefix = "";

		// A null code falls back to E0027, which is then classed as an error.
		if (errorCode == null) {
			errorCode = "E0027";
		}
				
		// Codes starting with e or E are errors; anything else, an empty string included, is a
		// warning.
		if (errorCode.length() > 0 && errorCode.substring(0, 1).equalsIgnoreCase("e")) {
			type = Type.ERROR;
			prefix = UtilFacade.getInstance().getMessage("E0001", locale);
		} else {
			type = Type.WARNING;
			prefix = UtilFacade.getInstance().getMessage("error_warning", locale);
		}

		// Example: "E0042 file.txt" gives code "E0042" and detail " file.txt", so the message is
		// the prefix, then " E0042: " plus the looked-up text, then " file.txt". A code shorter
		// than five characters is used whole, with empty detail.
		String code = errorCode.substring(0, Math.min(errorCode.length(), ERROR_CODE_LENGTH));
		String messageText = UtilFacade.getInstance().getMessage(code, locale);
		String messageDetail = errorCode.substring(Math.min(ERROR_CODE_LENGTH, errorCode.length()), errorCode.length());

		message = prefix + MESSAGE.replace("_ID", code).replace("_MSG", messageText) + messageDetail;
	}
	
	public static enum Type {
		ERROR("error"),
		WARNING("warning");

		private final String name;

		private Type(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
	};
	
	public Type getType() {
		return type;
	}
	
	public String getMessage() {
		return message;
	}
}
