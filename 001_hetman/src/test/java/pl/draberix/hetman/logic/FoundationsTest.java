/*
 * Checks the basic value types of the logic package with JUnit 4 assertions. Currency and
 * quality-level lookups are expected to return the shared constants, and unknown codes or ids must
 * throw. User password hashing is checked in both its salted form and its older stored form.
 * DateParser is checked by its round trip between text and epoch milliseconds.
 */
package pl.draberix.hetman.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

import pl.draberix.hetman.exceptions.CurrencyNotFoundException;
import pl.draberix.hetman.util.DateParser;
import pl.draberix.hetman.util.InvalidDateException;
import pl.draberix.translators.tmx.QualityLevel;
import pl.draberix.translators.tmx.TaskStatus;

public class FoundationsTest {

	@Test
	public void currencyIsResolvedByCodeAndId() {
		// The currency is given only by its code, so assertSame checks that the lookup returns the
		// shared constant and not a new instance.
		CreditLimit limit = new CreditLimit(null, null, 12.5, "PLN");
		assertSame(Currency.PLN, limit.getCreditLimit().getCurrency());
		assertSame(Currency.PLN, Currency.getCurrency(Currency.PLN.getId()));
		try {
			new MoneyTransfer(1L, null, 1.0, "XXX");
			fail("unknown currency code accepted");
		} catch (CurrencyNotFoundException e) {
			// The exception message is compared exactly, so any change to its wording breaks this
			// test.
			assertEquals("Name: XXX", e.getMessage());
		}
	}

	@Test
	public void qualityLevelsAndTaskStatusesKeepTheirIds() {
		// 0 is what a NULL quality column reads as; 40 is the level tools/QualityAdd writes
		assertSame(QualityLevel.UNDEFINED, QualityLevel.getQualityLevel(0));
		assertSame(QualityLevel.ROUGH, QualityLevel.getQualityLevel(40));
		assertTrue(QualityLevel.ROUGH.getId() < QualityLevel.STANDARD.getId()
				&& QualityLevel.STANDARD.getId() < QualityLevel.HIGH.getId());
		try {
			// 41 sits just above the known level 40 and has no level of its own.
			QualityLevel.getQualityLevel(41);
			fail("unknown quality level accepted");
		} catch (IllegalArgumentException e) {
			// TmxImport turns this into W0018
		}
		// the SQL of TranslationTaskDAO and VariantDAO names these ids
		assertSame(TaskStatus.EXECUTED, TaskStatus.getTaskStatus(60));
		assertSame(TaskStatus.COMPLETED, TaskStatus.getTaskStatus(70));
		// Every constant is checked, so a status added later must be added to the terminal list
		// here if it ends a task; the name is passed as the message so a failure shows which
		// constant broke.
		for (TaskStatus status : TaskStatus.values()) {
			boolean terminal = status == TaskStatus.COMPLETED || status == TaskStatus.REJECTED
					|| status == TaskStatus.CANCELLED;
			assertEquals(status.name(), terminal, status.isTerminal());
		}
	}

	@Test
	public void passwordIsCheckedAgainstItsHash() {
		// This is the constructor for users not yet stored, so "admin" goes in as plain text and
		// is hashed there; the language and proof of life may be null.
		User user = new User("admin", "admin", Role.ADMIN, "n", "s", "e", false, QualityLevel.HIGH, null, "pl", null);
		assertTrue(user.passwordMatches("admin"));
		assertFalse(user.passwordMatches("Admin"));
		assertFalse(user.passwordMatches(null));
		// salted: the same password never gives the same hash, nor the unsalted SHA-256
		String sha256 = "8c6976e5b5410415bde908bd4dee15dfb167a9c873fc4bb8a81f6f2ab448a918";
		User same = new User("root", "admin", Role.ADMIN, "n", "s", "e", false, QualityLevel.HIGH, null, "pl", null);
		assertFalse(user.getPasswordHash().equals(same.getPasswordHash()) || user.getPasswordHash().equals(sha256));
		// the older form the seed rows of the hetman_user table hold is still read
		User stored = new User(1L, "admin", sha256, Role.ADMIN, "n", "s", "e", false, QualityLevel.HIGH, null, "pl", null);
		assertTrue(stored.passwordMatches("admin"));
		assertFalse(stored.passwordMatches("Admin"));
		// setPassword replaces the hash, so the earlier password must stop matching.
		user.setPassword("other");
		assertFalse(user.passwordMatches("admin"));
		assertTrue(user.passwordMatches("other"));
	}

	@Test
	public void dateParserReadsTmxDates() throws InvalidDateException {
		long expected = 1230865445000L; // 2009-01-02T03:04:05Z
		assertEquals(expected, DateParser.parse("2009-01-02T03:04:05Z").getTime());
		// The +01:00 offset takes one hour off the local 04:04:05, which gives the same instant as
		// the line above.
		assertEquals(expected, DateParser.parse("2009-01-02T04:04:05+01:00").getTime());
		assertEquals(expected + 123, DateParser.parse("2009-01-02T03:04:05.123Z").getTime());
		// With the seconds left out the time reads as 03:04:00, which is 5 seconds, or 5000 ms,
		// earlier.
		assertEquals(expected - 5000, DateParser.parse("2009-01-02T03:04Z").getTime());
		// A bare date reads as midnight UTC, 11045000 ms before expected, because 3 h 4 min 5 s is
		// 11045 s.
		assertEquals(1230854400000L, DateParser.parse("2009-01-02").getTime());
		for (String bad : new String[] { "2009-13-02T03:04:05Z", "2009-01-02T03:0405Z", "20090102" }) {
			try {
				DateParser.parse(bad);
				fail("accepted " + bad);
			} catch (InvalidDateException e) {
				// expected
			}
		}
		// The 999 ms are dropped rather than rounded up to the next second.
		assertEquals("2009-01-02T03:04:05Z", DateParser.getIsoDateNoMillis(new Date(expected + 999)));
	}
}
