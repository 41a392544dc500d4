/*
 * Reads nio settings again on each call and turns a failed lookup into SystemRuntimeException.
 * getConfig passes any other settings name through and keeps the checked exception.
 */
package kr.co.prilero.core.nio.support;

import kr.co.prilero.core.config.ISettings;
import kr.co.prilero.core.config.Settings;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.exception.SystemRuntimeException;

/**
 * nio.conf 의 값
 */
public class NIOProperty {
	public static String getString(String key) {
		return nio().getString(key);
	}

	public static int getInteger(String key) {
		return nio().getInteger(key);
	}

	public static ISettings getConfig(String name) throws SystemException {
		return Settings.get(name);
	}

	private static ISettings nio() {
		try {
			return Settings.get("nio");
		} catch (SystemException e) {
			throw new SystemRuntimeException(e);
		}
	}
}
