/*
 * Checked exception for a lookup that finds no data, with a {0}-style format message.
 */
package kr.co.prilero.core.nio.exception;

import kr.co.prilero.core.exception.SystemException;

public class NoDataFoundException extends SystemException {
	private static final long serialVersionUID = -7395018293640114782L;

	public NoDataFoundException(String format, Object... args) {
		super(format, args);
	}
}
