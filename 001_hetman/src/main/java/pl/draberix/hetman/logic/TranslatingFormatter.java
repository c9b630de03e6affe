package pl.draberix.hetman.logic;

import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.InvalidErrorCodeException;

public class TranslatingFormatter extends SimpleFormatter {
	/**
	 * matches() must cover the whole message, hence the trailing ".*"; group 1 is the code, e.g.
	 * "S0001" from "S0001_param_mock".
	 */
	public static final Pattern MESSAGE_PATTERN = Pattern.compile("^([SWI]\\d\\d\\d\\d).*");

	private String language;

	public TranslatingFormatter(String language) {
		this.language = language;
	}

	@Override
	public String format(LogRecord record) {
		String message = record.getMessage();

		Matcher matcher = MESSAGE_PATTERN.matcher(message);
		if (matcher.matches()) {
			String translated = translateMessage(message);
			// An unchanged result means neither language has a text for this key. The raw message
			// is then kept with no prefix, as with "S0000_x".
			if (!message.equals(translated)) {
				String errorCode = matcher.group(1);
				// The severity key is translated like any message, with the same fallback to
				// Polish.
				String levelMessage = translateMessage(getErrorLevel(errorCode));
				message = levelMessage + " [" + errorCode + "]: " + translated;
			}
		}

		// A copy is formatted so that other handlers that get the same record still see the
		// original key.
		LogRecord copy = cloneLogRecord(record);
		copy.setMessage(message);
		return formatMessage(copy);
	}

	private String translateMessage(String key) {
		MessageRegistry messageRegistry = Root.getInstance().getLogic().getMessageRegistry();
		String message = messageRegistry.getMessage(key, language);

		// try Polish messages if no translation exists
		if (key.equals(message)) {
			message = messageRegistry.getMessage(key, "pl");
		}

		return message;
	}

	private String getErrorLevel(String code) {
		if (code.startsWith("S")) {
			return "error_severe";
		} else if (code.startsWith("W")) {
			return "error_warning";
		} else if (code.startsWith("I")) {
			return "error_info";
		} else {
			throw new InvalidErrorCodeException(code);
		}
	}

	private LogRecord cloneLogRecord(LogRecord record) {
		LogRecord copy = new LogRecord(record.getLevel(), record.getMessage());
		copy.setLoggerName(record.getLoggerName());
		copy.setMillis(record.getMillis());
		copy.setParameters(record.getParameters());
		copy.setResourceBundle(record.getResourceBundle());
		copy.setResourceBundleName(record.getResourceBundleName());
		copy.setSequenceNumber(record.getSequenceNumber());
		copy.setSourceClassName(record.getSourceClassName());
		copy.setSourceMethodName(record.getSourceMethodName());
		copy.setThreadID(record.getThreadID());
		copy.setThrown(record.getThrown());
		return copy;
	}
}
