/*
 * Fills {n} placeholders by literal replacement in index order: get("{0}/{1}/{0}", "a", 2) gives
 * "a/2/a". Null args return format unchanged.
 */
package kr.co.prilero.core.util;

/**
 * format 의 {0}, {1} ... 자리를 args 값으로 채운다.
 */
public class ValueFormatter {
	public static String get(String format, Object... args) {
		if (format == null || args == null) {
			return format;
		}
		String text = format;
		for (int i = 0; i < args.length; i++) {
			text = text.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return text;
	}
}
