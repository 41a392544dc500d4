/*
 * Unchecked counterpart of SystemException, used to carry checked failures, such as settings
 * lookups, out of methods that declare no exceptions.
 */
package kr.co.prilero.core.exception;

import kr.co.prilero.core.util.ValueFormatter;

public class SystemRuntimeException extends RuntimeException {
	private static final long serialVersionUID = -4482207516230447851L;

	public SystemRuntimeException(String format, Object... args) {
		super(ValueFormatter.get(format, args));
	}

	public SystemRuntimeException(Throwable cause) {
		super(cause);
	}
}
