/*
 * Holds the id of the requesting user; it is null until setId is called.
 */
package kr.co.prilero.core.nio;

/**
 * 요청한 사용자
 */
public class User {
	private String _id = null;

	public void setId(String id) {
		_id = id;
	}
}
