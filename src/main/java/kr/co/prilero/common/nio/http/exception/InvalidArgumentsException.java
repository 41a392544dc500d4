/*
 * Signals bad request input as a SystemException subtype. Its constructors only forward to the
 * matching superclass constructor.
 */
package kr.co.prilero.common.nio.http.exception;

import kr.co.prilero.core.exception.ExceptionKey;
import kr.co.prilero.core.exception.SystemException;

public class InvalidArgumentsException extends SystemException {
	private static final long serialVersionUID = 1533240743560925804L;

	public InvalidArgumentsException() {
		super();
	}

	public InvalidArgumentsException(String message) {
		super(message);
	}

	public InvalidArgumentsException(String message, Object... args) {
		super(message, args);
	}
	
	public InvalidArgumentsException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Code-based constructors without a key argument take the key from ExceptionKey.get() at
	 * construction time.
	 */
	public InvalidArgumentsException(int code, Object... args) {
		super(code, ExceptionKey.get(), args);
	}

	public InvalidArgumentsException(int code) {
		super(code, ExceptionKey.get());
	}

	public InvalidArgumentsException(int code, Throwable t, Object... args) {
		super(code, t, ExceptionKey.get(), args);
	}

	public InvalidArgumentsException(int code, Throwable t) {
		super(code, t, ExceptionKey.get());
	}

	/**
	 * These overloads pass the caller's key through unchanged instead of calling
	 * ExceptionKey.get().
	 */
	public InvalidArgumentsException(int code, byte[] key, Object... args) {
		super(code, key, args);
	}

	public InvalidArgumentsException(int code, byte[] key) {
		super(code, key);
	}

	public InvalidArgumentsException(int code, Throwable t, byte[] key, Object... args) {
		super(code, t, key, args);
	}

	public InvalidArgumentsException(int code, Throwable t, byte[] key) {
		super(code, t, key);
	}
}
