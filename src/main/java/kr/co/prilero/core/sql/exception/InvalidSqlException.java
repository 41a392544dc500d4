/*
 * Marks SQL text that cannot be prepared, such as a :NAME with no value.
 */
package kr.co.prilero.core.sql.exception;

public class InvalidSqlException extends DatabaseException {
	private static final long serialVersionUID = -1873305472619083357L;

	public InvalidSqlException(String format, Object... args) {
		super(format, args);
	}
}
