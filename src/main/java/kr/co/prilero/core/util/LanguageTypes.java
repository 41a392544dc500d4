/*
 * Reads the default language from the system settings. The value is trimmed, so an empty or blank
 * entry falls back to "ko". Settings failures become SystemRuntimeException.
 */
package kr.co.prilero.core.util;

import kr.co.prilero.core.config.Settings;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.exception.SystemRuntimeException;

public class LanguageTypes {
	/**
	 * system.conf 의 language.default, 없으면 ko
	 */
	public static String getDefaultLanguageType() {
		try {
			String type = Settings.get("system").getString("language.default").trim();
			return StringUtils.isNullOrEmpty(type) ? "ko" : type;
		} catch (SystemException e) {
			throw new SystemRuntimeException(e);
		}
	}
}
