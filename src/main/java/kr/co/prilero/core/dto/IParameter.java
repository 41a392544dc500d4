/*
 * Name-value parameters attached to a message, also readable as one map.
 */
package kr.co.prilero.core.dto;

import java.util.Map;

/**
 * 메시지에 딸린 이름-값 매개변수
 */
public interface IParameter {
	void set(String key, Object value);

	Object get(String key);

	Object remove(String key);

	Map<String, Object> toMap();
}
