/*
 * Checks message and dictionary lookup. The default language is used when none is given or the
 * language is blank, "en" is honoured, arguments are substituted, and unknown keys come back
 * unchanged.
 */
package kr.co.prilero.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MultiLanguageTest {

	@Test
	void messageAndDictionary() {
		assertEquals("안녕 1", MultiLanguage.getMessage("hello", 1));
		assertEquals("Hello x", MultiLanguage.getMessage("hello", "en", "x"));
		assertEquals("안녕 2", MultiLanguage.getMessage("hello", "", 2));
		assertEquals("none", MultiLanguage.getMessage("none"));
		assertEquals("이름", MultiLanguage.getDictionary("name"));
		assertEquals("Name A", MultiLanguage.getDictionary("name", "en", "A"));
		assertEquals("nope", MultiLanguage.getDictionary("nope", "en"));
	}
}
