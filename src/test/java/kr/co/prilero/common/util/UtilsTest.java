/*
 * Spot-checks the small utility classes: boolean and number conversion, placeholder filling,
 * Base64, date parsing, JDBC result sets and LOBs, XML to JSON, reflective getters and random
 * ranges. Edge cases such as null, blank or wrong-typed input are asserted next to the normal
 * ones.
 */
package kr.co.prilero.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.Instant;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.dto.Parameter;
import kr.co.prilero.core.exception.InvalidDataException;
import kr.co.prilero.core.exception.SystemRuntimeException;

class UtilsTest {

	/**
	 * Static getters, one private, plus a non-getter that throws if called. The property map
	 * succeeding proves other() is skipped.
	 */
	static class Props {
		static String getName() { return "n"; }
		static int getAge() { return 3; }
		private static String getHidden() { return "h"; }
		static void other() { throw new IllegalStateException(); }
	}

	@Test
	void booleans() {
		// True for a trimmed "y", "true" in any case and Boolean.TRUE. "yes", "N", empty text, 1
		// and null are false.
		for (Object o : new Object[] { " y ", "true", "TRUE", Boolean.TRUE })
			assertTrue(BooleanUtils.toBoolean(o), String.valueOf(o));
		for (Object o : new Object[] { null, "N", "yes", "", 1, Boolean.FALSE })
			assertFalse(BooleanUtils.toBoolean(o), String.valueOf(o));
	}

	@Test
	void textAndNumbers() throws Exception {
		Parameter p = new Parameter();
		p.set("name", "Kim");
		// Unknown placeholders stay as written, and a null parameter leaves the text unchanged.
		assertEquals("Hi Kim ${x}", DataUtils.toPlaceHolder("Hi ${name} ${x}", p));
		assertEquals("${name}", DataUtils.toPlaceHolder("${name}", null));
		byte[] b = { 1, 2, 3, (byte) 0xff };
		assertEquals("AQID/w==", DataUtils.byteArrayToBase64(b));
		assertArrayEquals(b, DataUtils.base64ToByteArray("AQID/w=="));
		assertEquals(12, DataUtils.toInteger("12"));
		// Blank text and null convert to zero.
		assertEquals(0, DataUtils.toInteger(" "));
		assertEquals(0L, DataUtils.toLong(null));
		assertEquals(7L, DataUtils.toLong("7"));
		assertEquals(1.5, DataUtils.toDouble(new BigDecimal("1.5")));
		assertEquals(2.5, DataUtils.toDouble("2.5"));
		assertEquals(1.5f, DataUtils.toFloat("1.5"));
		assertTrue(DataUtils.toBoolean("TRUE"));
		// Unlike BooleanUtils, DataUtils.toBoolean rejects "Y".
		assertFalse(DataUtils.toBoolean("Y"));
		// A String input gives null here.
		assertNull(DataUtils.toBigDecimal("1"));
		assertEquals("", DataUtils.toString(null));
		assertEquals("[1, 2]", DataUtils.toArrayString(new int[] { 1, 2 }));
		assertEquals("[true]", DataUtils.toArrayString(new boolean[] { true }));
		// Text or string arrays become bytes parsed from space-separated numbers within -128 to
		// 127.
		assertArrayEquals(new byte[] { 1, -2, 127 }, DataUtils.toArrayString("1 -2 127"));
		assertArrayEquals(new byte[] { -128 }, DataUtils.toArrayString(new String[] { "-128" }));
	}

	@Test
	void dates() {
		assertEquals(Instant.parse("2024-01-02T03:04:05Z"), DataUtils.toDate("2024-01-02T03:04:05Z").toInstant());
		assertEquals("2024-01-02", DateUtils.dateToString(DateUtils.FORMAT_DAY, DataUtils.toDate("02/01/2024", "dd/MM/yyyy")));
		// Text that does not fit the pattern throws, and a non-date object such as 5 gives null.
		assertThrows(SystemRuntimeException.class, () -> DataUtils.toDate("x", "yyyy"));
		assertNull(DataUtils.toDate(5));
	}

	@Test
	void resultSets() throws Exception {
		// The in-memory H2 database needs no setup, and the VALUES table supplies two rows.
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:utils");
				ResultSet rs = c.createStatement().executeQuery("SELECT * FROM (VALUES (1, 'a'), (2, 'b')) T(ID, NAME)")) {
			List<Map<String, Object>> l = DataUtils.resultSetToList(rs);
			// Rows become maps keyed by column label, in row order.
			assertEquals(List.of(Map.of("ID", 1, "NAME", "a"), Map.of("ID", 2, "NAME", "b")), l);
			ResultSet lobs = c.createStatement().executeQuery("SELECT CAST(X'01FF' AS BLOB), CAST('hel' || CHAR(10) || 'lo' AS CLOB)");
			lobs.next();
			// toBlob reads the BLOB bytes and toClob the CLOB text, including its newline. Plain
			// strings give null.
			assertArrayEquals(new byte[] { 1, -1 }, DataUtils.toBlob(lobs.getObject(1)));
			assertEquals("hel\nlo", DataUtils.toClob(lobs.getObject(2)));
			assertNull(DataUtils.toBlob("x"));
			assertNull(DataUtils.toClob("x"));
		}
	}

	@Test
	void json() throws Exception {
		// Nested elements become nested IData, and element text "1" reads back as an integer.
		IData d = JsonUtils.convertXmlToJson("<a><b>1</b><c>x</c></a>");
		IData a = d.get("a");
		assertEquals(1, a.getInteger("b"));
		assertEquals("x", a.getString("c"));
		assertThrows(InvalidDataException.class, () -> JsonUtils.convertXmlToJson("<a><b></a>"));
	}

	@Test
	void methodsAndRandom() throws Exception {
		// The "get" prefix is dropped from each key, and private getters are included.
		assertEquals(Map.of("Name", "n", "Age", 3, "Hidden", "h"), MethodUtils.getDeclaredPropertyMap(Props.class));
		Set<Integer> seen = new HashSet<>();
		// 300 draws make it very likely every value from 3 to 5 appears, so both integer bounds
		// are inclusive. Doubles are only asserted to fall within [3, 6).
		for (int i = 0; i < 300; i++) {
			seen.add(RandomUtils.randomRangeToInteger(3, 5));
			double d = RandomUtils.randomRangeToDouble(3, 5);
			assertTrue(d >= 3 && d < 6);
		}
		assertEquals(Set.of(3, 4, 5), seen);
		// The result has the requested length and uses only the given characters.
		assertTrue(RandomUtils.randomRangeToString(10, "ab").matches("[ab]{10}"));
	}
}
