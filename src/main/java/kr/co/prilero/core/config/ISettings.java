package kr.co.prilero.core.config;

import kr.co.prilero.core.exception.SystemException;

/**
 * 설정 파일 하나의 값
 */
public interface ISettings {
	/** 없으면 "" */
	String getString(String key);

	/** 없으면 0 */
	int getInteger(String key);

	/** 없으면 false */
	boolean getBoolean(String key);

	boolean containsKey(String key);

	/** 키가 있고 값이 비어 있지 않은 경우 */
	boolean containsValue(String key);

	void set(String key, String value);

	/** 파일에 저장한다. 없으면 만든다. */
	void write() throws SystemException;
}
