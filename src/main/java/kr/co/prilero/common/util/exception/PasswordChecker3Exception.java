/*
 * Reports a password rejected by check 3 for a run of identical characters.
 */
package kr.co.prilero.common.util.exception;

import kr.co.prilero.core.exception.SystemException;

public class PasswordChecker3Exception extends SystemException {
	private static final long serialVersionUID = 7301922040381653351L;

	public PasswordChecker3Exception() {
		super("Password.check.3 : the same character repeats in a row");
	}
}
