/*
 * Checks MessageRegistry against TMX test resources. Each test gets a fresh registry loaded from
 * test/test_messages.tmx, then checks lookups, the fallback for missing entries, the language
 * count, and that broken TMX input is rejected with LoadMessagesException.
 */
package pl.draberix.hetman.logic;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import pl.draberix.hetman.exceptions.LoadMessagesException;
import pl.draberix.hetman.util.Util;

public class MessageRegistryTest {
	
	private MessageRegistry registry;
	
	private static final String MESSAGES_FILE = "test/test_messages.tmx";
	private static final String ID = "msg1";
	private static final String LANGUAGE = "pl";
	private static final String NON_EXISTING_LANGUAGE =
		"non_existing_language";
	private static final String NON_EXISTING_ID = "non_existing_id";
	/**
	 * Two, matching the distinct languages pl and en-US in MESSAGE_ARRAY; the registry keeps
	 * languages in a set, so repeated languages count once.
	 */
	private static final int LANGUAGE_COUNT = 2;
	
	private static final String[][] MESSAGE_ARRAY = {
		{"msg1", "pl", "komunikat"},
		{"msg2", "pl", "inny komunikat"},
		{"msg1", "en-US", "message"}};
	
	private static final String INVALID_MESSAGES_FILE =
		"test/invalid_messages.tmx";
	
	private static final String INCORRECT_MESSAGES_FILE =
		"test/incorrect_messages.tmx";
	
	@Before
	public void setUp() {
		// A new registry per test is needed because putMessage throws on a repeated ID and
		// language pair, so reusing a loaded registry across tests would fail.
		registry = new MessageRegistry();
		registry.loadMessagesFromTmx(
			Util.getReader(Util.getResourceStream(MESSAGES_FILE)));
	}
	
	@Test
	public void getNonExisting() {
		// msg1 is stored for pl but not here, so the key "msg1.non_existing_language" misses and
		// getMessage returns the ID itself.
		Assert.assertEquals(ID,
			registry.getMessage(ID, NON_EXISTING_LANGUAGE));
		Assert.assertEquals(NON_EXISTING_ID,
			registry.getMessage(NON_EXISTING_ID, LANGUAGE));
		Assert.assertEquals(NON_EXISTING_ID,
			registry.getMessage(NON_EXISTING_ID, NON_EXISTING_LANGUAGE));
	}
	
	@Test
	public void getLanguageList() {
		Assert.assertEquals(LANGUAGE_COUNT, registry.getLanguageList().size());
	}
	
	@Test
	public void testMessages() {
		for (String[] messageTriple : MESSAGE_ARRAY) {
			String id = messageTriple[0];
			String language = messageTriple[1];
			Assert.assertEquals(messageTriple[2], registry.getMessage(id, language));
		}
	}
	
	/**
	 * loadMessagesFromTmx raises LoadMessagesException both for unmarshalling errors and for a
	 * missing tuid, lang or seg, so these tests do not tell which path failed.
	 */
	@Test(expected=LoadMessagesException.class)
	public void testInvalidTmx() {
		registry.loadMessagesFromTmx(
			Util.getReader(Util.getResourceStream(INVALID_MESSAGES_FILE)));
	}
	
	@Test(expected=LoadMessagesException.class)
	public void testIncorrectTmx() {
		registry.loadMessagesFromTmx(
			Util.getReader(Util.getResourceStream(INCORRECT_MESSAGES_FILE)));
	}

}
