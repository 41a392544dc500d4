/*
 * Exercises DateUtils conversions between text and Date, timestamp parsing chosen by input shape,
 * calendar arithmetic with day differences, and time-zone changes. Each case formats its result
 * back to text and compares it with a literal, so any shifted field shows up as a string mismatch.
 */
package kr.co.prilero.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.text.ParseException;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kr.co.prilero.core.exception.SystemException;

class DateUtilsTest {

	/**
	 * Detail format, whose output carries milliseconds (for example "2024-01-31 10:20:30.000"), so
	 * parsed and computed dates can be compared field by field as plain strings.
	 */
	static final String F = DateUtils.FORMAT_DETAIL;

	@Test
	void stringAndDate() throws Exception {
		// The format-less overloads parse and print the same dash-and-colon shape, so a round trip
		// must give back the input unchanged.
		Date d = DateUtils.stringToDate("2024-01-31 10:20:30");
		assertEquals("2024-01-31 10:20:30", DateUtils.dateToString(d));
		assertEquals("20240131", DateUtils.dateToString(DateUtils.FORMAT_SIMPLE_DAY, d));
		// FORMAT_UTC only changes the layout to a 'T' separator: 14:05:00 prints as 14:05:00, with
		// no zone shift.
		assertEquals("2024-01-31T14:05:00", DateUtils.dateToString(DateUtils.FORMAT_UTC, DateUtils.stringToDate("2024-01-31 14:05:00")));
		// Empty input gives null. Unparseable text such as "abc" throws a SystemException with a
		// fixed message and keeps the ParseException as its cause.
		assertNull(DateUtils.stringToDate(""));
		SystemException e = assertThrows(SystemException.class, () -> DateUtils.stringToDate("abc"));
		assertEquals("날짜 형식 오류", e.getMessage());
		assertInstanceOf(ParseException.class, e.getCause());
	}

	@Test
	void timestampByLength() {
		// Each key is an input and each value the expected detail output. Dashed or packed digits,
		// with or without time and milliseconds, are all accepted, and missing parts become zero,
		// e.g. "20240131" becomes 00:00:00.000.
		Map<String, String> m = Map.of("2024-01-31 10:20:30.123", "2024-01-31 10:20:30.123",
				"2024-01-31 10:20:30", "2024-01-31 10:20:30.000", "20240131102030123", "2024-01-31 10:20:30.123",
				"20240131102030", "2024-01-31 10:20:30.000", "2024-01-31", "2024-01-31 00:00:00.000",
				"20240131", "2024-01-31 00:00:00.000");
		// The input doubles as the assertion message, so a failing entry names itself.
		m.forEach((in, out) -> assertEquals(out, DateUtils.dateToString(F, DateUtils.getTimestamp(in)), in));
		// A bare year or a non-numeric day gives null instead of throwing.
		assertNull(DateUtils.getTimestamp("2024"));
		assertNull(DateUtils.getTimestamp("2024-01-xx"));
	}

	@Test
	void addAndDiff() throws Exception {
		Date d = DateUtils.stringToDate(F, "2024-01-31 10:20:30.000");
		// Rows are unit, amount and expected result. One month after Jan 31 2024 clamps to Feb 29
		// because 2024 is a leap year. Minus 11 hours from 10:20 crosses midnight into Jan 30
		// 23:20, and minus 31 seconds from 10:20:30 gives 10:19:59.
		Object[][] cases = { { DateType.Year, 1, "2025-01-31 10:20:30.000" }, { DateType.Month, 1, "2024-02-29 10:20:30.000" },
				{ DateType.Day, 1, "2024-02-01 10:20:30.000" }, { DateType.Hour, -11, "2024-01-30 23:20:30.000" },
				{ DateType.Minute, 40, "2024-01-31 11:00:30.000" }, { DateType.Second, -31, "2024-01-31 10:19:59.000" } };
		for (Object[] c : cases)
			assertEquals(c[2], DateUtils.dateToString(F, DateUtils.toDateAdd(d, (int) c[1], (DateType) c[0])));
		// Millisecond is not handled by toDateAdd and yields null.
		assertNull(DateUtils.toDateAdd(d, 1, DateType.Millisecond));
		Date e = DateUtils.toDateAdd(d, 36, DateType.Hour);
		// 36 hours is 1.5 days, so the difference is measured in fractional days as second minus
		// first. Swapping the arguments flips the sign.
		assertEquals(1.5, DateUtils.toDiffOfDate(d, e));
		assertEquals(-1.5, DateUtils.toDiffOfDate(e, d));
	}

	@Test
	void changeZone() {
		Instant i = Instant.parse("2024-01-01T00:00:00Z");
		// The wall-clock time 00:00 read in UTC is kept and relabelled as Seoul time (UTC+9), so
		// the instant moves back nine hours to 15:00 UTC of the previous day.
		assertEquals(Instant.parse("2023-12-31T15:00:00Z"),
				DateUtils.changeZone(i, ZoneId.of("UTC"), ZoneId.of("Asia/Seoul")).toInstant());
		// The two-argument form uses the system default zone as the source zone.
		assertEquals(DateUtils.changeZone(i, ZoneId.of("Asia/Seoul")), DateUtils.changeZone(i, ZoneId.systemDefault(), ZoneId.of("Asia/Seoul")));
		assertNull(DateUtils.changeZone(null, ZoneId.of("UTC")));
	}
}
