/*
 * Checked exception for data that cannot be read, such as JSON text DataRepository fails to parse.
 */
package kr.co.prilero.core.exception;

public class InvalidDataException extends SystemException {
	private static final long serialVersionUID = 6203915743851062395L;

	public InvalidDataException(String format, Object... args) {
		super(format, args);
	}

	public InvalidDataException(Throwable cause) {
		super(cause);
	}
}
