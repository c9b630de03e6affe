package pl.draberix.hetman.logic;

import static org.junit.Assert.assertEquals;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

public class TranslatingFormatterTest {
	public static final String ID = "S0001_param_mock";
	public static final int PARAMETER1 = 5;
	public static final String PARAMETER2 = "aaa";
	public static final Object[] PARAMETERS = new Object[] { PARAMETER1, PARAMETER2 };

	/**
	 * Parameters 5 and "aaa" fill the translated text; the key suffix after the code never shows
	 * in output.
	 */
	public static final String MESSAGE_PL = "Błąd [S0001]: Atrapa numer 5: aaa.";
	public static final String MESSAGE_EN = "Error [S0001]: Mock number 5: aaa.";

	public static final String INVALID_ID = "S0000_x";
	public static final String NO_ID = "bla";

	@Test
	public void translate() {
		assertEquals(MESSAGE_PL, //
				new TranslatingFormatter("pl").format(createRecord(ID)));

		assertEquals(MESSAGE_EN, //
				new TranslatingFormatter("en-US").format(createRecord(ID)));
	}

	@Test
	public void translateUnknownLanguage() {
		assertEquals( //
				new TranslatingFormatter("pl").format(createRecord(ID)), //
				new TranslatingFormatter("de").format(createRecord(ID)));
	}

	@Test
	public void translateInvalidId() {
		assertEquals(INVALID_ID, //
				new TranslatingFormatter("pl").format(createRecord(INVALID_ID)));
	}

	@Test
	public void translateNoId() {
		assertEquals(NO_ID, //
				new TranslatingFormatter("pl").format(createRecord(NO_ID)));
	}

	private LogRecord createRecord(String id) {
		LogRecord record = new LogRecord(Level.SEVERE, id);
		record.setParameters(PARAMETERS);

		return record;
	}
}
