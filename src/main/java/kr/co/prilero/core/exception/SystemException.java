/*
 * Builds a checked exception whose message is either a {0}-style format filled by ValueFormatter
 * or, for coded forms, the MessageMap text for the code in the language the UTF-8 key bytes name.
 * A failed lookup there throws SystemRuntimeException from the constructor itself.
 */
package kr.co.prilero.core.exception;

import kr.co.prilero.core.map.MessageMap;
import kr.co.prilero.core.util.ValueFormatter;

/**
 * 시스템 예외. 코드가 있는 예외는 MessageMap 에서 그 코드의 문구를 얻는다.
 */
public class SystemException extends Exception {
	private static final long serialVersionUID = 2301658927465409734L;

	public SystemException() {
		super();
	}

	public SystemException(String format, Object... args) {
		super(ValueFormatter.get(format, args));
	}

	public SystemException(Throwable cause) {
		super(cause);
	}

	public SystemException(int code, byte[] key, Object... args) {
		super(MessageMap.getInstance().format(code, key, args));
	}

	public SystemException(int code, Throwable cause, byte[] key, Object... args) {
		super(MessageMap.getInstance().format(code, key, args), cause);
	}
}
