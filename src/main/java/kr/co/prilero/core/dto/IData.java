package kr.co.prilero.core.dto;

import java.util.Map;

/**
 * 메시지 데이터. 하위 객체는 같은 저장소를 공유하는 IData 로 돌려준다.
 */
public interface IData {
	<T> T get(String key);

	Object getObject(String key);

	/** null 값은 키를 지운다. */
	void set(String key, Object value);

	boolean containsKey(String key);

	/** 키가 있고 값이 null 이나 빈 문자열이 아닌 경우 */
	boolean containsValue(String key);

	/** 없으면 "" */
	String getString(String key);

	boolean getBoolean(String key);

	int getInteger(String key);

	DataTypes getType();

	Map<String, Object> toMap();
}
