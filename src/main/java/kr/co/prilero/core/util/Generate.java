/*
 * Builds ids from the prefix, a dash and the 32 hex digits of a random UUID with its dashes
 * removed.
 */
package kr.co.prilero.core.util;

import java.util.UUID;

public class Generate {
	/**
	 * prefix-32자리 고유 값
	 */
	public static String createID(String prefix) {
		return prefix + "-" + UUID.randomUUID().toString().replace("-", "");
	}
}
