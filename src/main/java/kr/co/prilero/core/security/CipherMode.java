/*
 * Maps each hash mode to the MessageDigest algorithm name Cipher uses.
 */
package kr.co.prilero.core.security;

public enum CipherMode {
	SHA256("SHA-256");

	final String _algorithm;

	CipherMode(String algorithm) {
		_algorithm = algorithm;
	}
}
