/*
 * Whitespace-only strings are not empty here, which is why callers trim first.
 */
package kr.co.prilero.core.util;

public class StringUtils {
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
