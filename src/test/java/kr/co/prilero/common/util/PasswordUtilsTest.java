/*
 * Compares PasswordUtils hashing with a local SHA-256 reference, checks the key format in the
 * security config file, and drives user-ID and password validation into each checker exception.
 * The passing cases bound what each rule accepts.
 */
package kr.co.prilero.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import kr.co.prilero.common.util.exception.*;
import kr.co.prilero.core.FrameEnvironment;

class PasswordUtilsTest {

	/**
	 * Reference hash: lowercase hex SHA-256 of the UTF-8 bytes, 64 characters long.
	 */
	static String sha(String s) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void hashes() throws Exception {
		String seed = PasswordUtils.createSeed();
		assertTrue(seed.matches("[0-9a-f]{64}"));
		assertNotEquals(seed, PasswordUtils.createSeed());
		// create hashes the password, then hashes that hex text with the salt appended. get hashes
		// password plus salt only once.
		assertEquals(sha(sha("pw") + "s"), PasswordUtils.create("pw", "s"));
		assertEquals(sha("pws"), PasswordUtils.get("pw", "s"));
		// Without a salt argument a fresh seed is drawn on each call, so two hashes of the same
		// password differ.
		assertNotEquals(PasswordUtils.create("pw"), PasswordUtils.create("pw"));
		assertTrue(PasswordUtils.get("pw").matches("[0-9a-f]{64}"));
		Properties p = new Properties();
		try (FileReader r = new FileReader(new File(FrameEnvironment.getConfigPath(), "system.security.conf"), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		// A missing property defaults to "", which fails the pattern, so the assertion also checks
		// that the key is present.
		assertTrue(p.getProperty("AES_KEYSET_1", "").matches("M-[A-Za-z]{14}"));
	}

	@Test
	void validUser() throws Exception {
		PasswordUtils.validUser("admin");
		PasswordUtils.validUser("user01");
		// Rejected IDs start with a digit, have only four characters, or contain an uppercase
		// letter. "admin" and "user01" pass.
		for (String id : new String[] { "1user0", "usr1", "User01" })
			assertThrows(PasswordChecker2Exception.class, () -> PasswordUtils.validUser(id));
	}

	@Test
	void valid() throws Exception {
		// A blank or null password raises checker 1, a password containing the user ID raises
		// checker 2, and "Abccd123!" raises checker 3.
		assertThrows(PasswordChecker1Exception.class, () -> PasswordUtils.valid("user01", " "));
		assertThrows(PasswordChecker1Exception.class, () -> PasswordUtils.valid("user01", null));
		assertThrows(PasswordChecker2Exception.class, () -> PasswordUtils.valid("user01", "Xuser01!A"));
		assertThrows(PasswordChecker3Exception.class, () -> PasswordUtils.valid("user01", "Abccd123!"));
		// Checker 4 cases: seven characters is rejected, and two character kinds are rejected at
		// nine characters but accepted at ten. Three kinds are accepted at eight.
		assertThrows(PasswordChecker4Exception.class, () -> PasswordUtils.valid("user01", "Abcd12!"));
		assertThrows(PasswordChecker4Exception.class, () -> PasswordUtils.valid("user01", "abcdefg12"));
		PasswordUtils.valid("user01", "Abcdef12");
		PasswordUtils.valid("user01", "abcdefgh12");
	}
}
