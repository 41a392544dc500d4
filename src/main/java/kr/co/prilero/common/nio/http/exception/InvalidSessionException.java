/*
 * Marks a failed session check with message-only constructors that forward to SystemException.
 */
package kr.co.prilero.common.nio.http.exception;

import kr.co.prilero.core.exception.SystemException;

public class InvalidSessionException extends SystemException {
	private static final long serialVersionUID = -2020357744298497653L;

	public InvalidSessionException(){
		super();
	}

	public InvalidSessionException(String message) {
		super(message);
	}

	public InvalidSessionException(String format, Object... args) {
		super(format, args);
	}
}
