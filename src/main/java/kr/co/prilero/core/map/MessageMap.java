/*
 * The text for a code comes from the settings named prefix.language, for example message.ko, and
 * is then filled from the arguments. With no text configured, code 100 formats as "100".
 */
package kr.co.prilero.core.map;

import java.nio.charset.StandardCharsets;

import kr.co.prilero.core.config.Settings;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.exception.SystemRuntimeException;
import kr.co.prilero.core.util.LanguageTypes;
import kr.co.prilero.core.util.StringUtils;
import kr.co.prilero.core.util.ValueFormatter;

/**
 * 설정 폴더의 message.{언어}.conf 에서 코드의 문구를 찾아 인자로 채운다. 문구가 없으면 코드 그대로.
 */
public class MessageMap {
	private static final MessageMap _instance = new MessageMap("message");

	private final String _prefix;

	protected MessageMap(String prefix) {
		_prefix = prefix;
	}

	public static MessageMap getInstance() {
		return _instance;
	}

	public String getDefaultLanguageType() {
		return LanguageTypes.getDefaultLanguageType();
	}

	/**
	 * A String first argument selects format(code, type, args) instead, and is read as the
	 * language rather than as a placeholder value.
	 */
	public String format(Object code, Object... args) {
		return format(code, getDefaultLanguageType(), args);
	}

	public String format(Object code, byte[] key, Object... args) {
		return format(code, new String(key, StandardCharsets.UTF_8), args);
	}

	public String format(Object code, String type, Object... args) {
		String name = String.valueOf(code);
		try {
			String text = Settings.get(_prefix + "." + type).getString(name);
			return ValueFormatter.get(StringUtils.isNullOrEmpty(text) ? name : text, args);
		} catch (SystemException e) {
			throw new SystemRuntimeException(e);
		}
	}
}
