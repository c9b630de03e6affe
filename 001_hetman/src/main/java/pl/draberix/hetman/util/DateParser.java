package pl.draberix.hetman.util;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.util.Date;

/**
 * Reads and writes ISO 8601 dates in the extended form, as TMX dates are after punctuation.
 */
public class DateParser {

	/**
	 * Accepts yyyy-MM-dd, optionally followed by THH:mm, :ss and a fraction of a second, and by "Z" or
	 * an offset such as +01:00. Missing time fields are zero; a missing zone means UTC, the zone of
	 * TMX dates.
	 */
	private static final DateTimeFormatter PARSER = new DateTimeFormatterBuilder()
			.appendPattern("uuuu-MM-dd['T'HH:mm[:ss]]")
			.optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).optionalEnd()
			.optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
			.parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
			.parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
			.parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
			.parseDefaulting(ChronoField.OFFSET_SECONDS, 0)
			.toFormatter().withResolverStyle(ResolverStyle.STRICT);

	/**
	 * withZone is needed because an Instant has no date fields of its own. The literal 'Z' is
	 * right because the zone is UTC.
	 */
	private static final DateTimeFormatter ISO_NO_MILLIS =
			DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

	private DateParser() {
	}

	public static Date parse(final String date) throws InvalidDateException {
		try {
			// A null date throws NullPointerException, not InvalidDateException. Strict resolving
			// rejects impossible values such as month 13 instead of rolling them over.
			return Date.from(OffsetDateTime.parse(date, PARSER).toInstant());
		} catch (DateTimeParseException ex) {
			throw new InvalidDateException("Invalid date: " + date);
		}
	}

	/**
	 * Formats the date in UTC as yyyy-MM-ddTHH:mm:ssZ, dropping milliseconds.
	 */
	public static String getIsoDateNoMillis(final Date date) {
		// Milliseconds are cut, not rounded: 03:04:05.999 becomes 03:04:05Z.
		return ISO_NO_MILLIS.format(date.toInstant());
	}
}
