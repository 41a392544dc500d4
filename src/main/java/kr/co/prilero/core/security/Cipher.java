/*
 * Hashes text with the algorithm a CipherMode names. SHA256 gives 32 digest bytes, printed as 64
 * hex characters.
 */
package kr.co.prilero.core.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import kr.co.prilero.core.exception.SystemRuntimeException;

public class Cipher {
	/**
	 * UTF-8 문자열의 digest 를 16진수 소문자로 돌려준다.
	 */
	public static String encrypt(String text, CipherMode mode) {
		try {
			MessageDigest digest = MessageDigest.getInstance(mode._algorithm);
			return HexFormat.of().formatHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new SystemRuntimeException(e);
		}
	}
}
