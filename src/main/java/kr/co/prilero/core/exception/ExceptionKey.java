/*
 * Turns the default language type into UTF-8 bytes, the byte[] key form that MessageMap.format
 * decodes back.
 */
package kr.co.prilero.core.exception;

import java.nio.charset.StandardCharsets;

import kr.co.prilero.core.util.LanguageTypes;

public class ExceptionKey {
	/**
	 * 기본 언어 유형 (UTF-8 bytes)
	 */
	public static byte[] get() {
		return LanguageTypes.getDefaultLanguageType().getBytes(StandardCharsets.UTF_8);
	}
}
