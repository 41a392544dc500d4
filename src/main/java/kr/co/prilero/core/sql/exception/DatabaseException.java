/*
 * Checked exception for data source, SQL and JDBC failures, built from a {0}-style format or a
 * wrapped cause.
 */
package kr.co.prilero.core.sql.exception;

import kr.co.prilero.core.exception.SystemException;

public class DatabaseException extends SystemException {
	private static final long serialVersionUID = 5518092746310982254L;

	public DatabaseException(String format, Object... args) {
		super(format, args);
	}

	public DatabaseException(Throwable cause) {
		super(cause);
	}
}
