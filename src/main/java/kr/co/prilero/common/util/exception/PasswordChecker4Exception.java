/*
 * Reports a password rejected by check 4, which combines character-kind and length rules.
 */
package kr.co.prilero.common.util.exception;

import kr.co.prilero.core.exception.SystemException;

public class PasswordChecker4Exception extends SystemException {
	private static final long serialVersionUID = 7301922040381654468L;

	public PasswordChecker4Exception() {
		super("Password.check.4 : mix 3 kinds of characters in 8 or more, or 2 kinds in 10 or more");
	}
}
