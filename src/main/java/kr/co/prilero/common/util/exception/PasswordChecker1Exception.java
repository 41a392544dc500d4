/*
 * Reports a password rejected by check 1 because it is empty.
 */
package kr.co.prilero.common.util.exception;

import kr.co.prilero.core.exception.SystemException;

public class PasswordChecker1Exception extends SystemException {
	private static final long serialVersionUID = 7301922040381651117L;

	public PasswordChecker1Exception() {
		super("Password.check.1 : the password is empty");
	}
}
