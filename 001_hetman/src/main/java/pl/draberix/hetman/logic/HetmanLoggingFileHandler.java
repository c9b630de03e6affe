package pl.draberix.hetman.logic;

import java.io.IOException;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.LogRecord;

import pl.draberix.hetman.view.web.Util;

/**
 * FileHandler with message formatting. Reveres Message Register codes to their
 * real values inserted into messages.
 * 
 * 
 */
public class HetmanLoggingFileHandler extends FileHandler {
	private String langCode;

	/**
	 * @param pattern
	 *            file where to write log messages
	 * @param langCode
	 *            language code of messages in file
	 */
	public HetmanLoggingFileHandler(String pattern, String langCode) throws IOException, SecurityException {
		super(pattern);
		this.langCode = langCode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.logging.FileHandler#publish(java.util.logging.LogRecord)
	 */
	@Override
	public synchronized void publish(LogRecord logMessage) {
		String message = logMessage.getMessage();
		// The first 5 characters are a Message Register code and the rest is appended text; a
		// shorter or null message passes through unchanged.
		if (message == null || message.length() < 5) {
			super.publish(logMessage);
			return;
		}
		String code = message.substring(0, 5);
		String varText = message.substring(5);
		// Codes starting with 'M' get a timestamp prefix, 'E' and 'W' get the code in brackets,
		// and any other message passes through unchanged.
		if (code.charAt(0) == 'M') {
			Date d = new Date();
			message = d + ": " + Util.getMessage(code, langCode) + varText + "\n";
		} else if (code.charAt(0) == 'E' || code.charAt(0) == 'W') {
			message = "[" + code + "]: " + Util.getMessage(code, langCode) + varText + "\n";
		}
		logMessage.setMessage(message);
		super.publish(logMessage);
	}

}
