/*
 * Reports a password rejected by check 2 because of a user ID problem.
 */
package kr.co.prilero.common.util.exception;

import kr.co.prilero.core.exception.SystemException;

public class PasswordChecker2Exception extends SystemException {
	private static final long serialVersionUID = 7301922040381652234L;

	public PasswordChecker2Exception() {
		super("Password.check.2 : the user ID is invalid or the password contains it");
	}
}
