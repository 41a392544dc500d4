/*
 * IParameter backed by a HashMap, which accepts null keys and values. toMap returns the live map,
 * so changes made to it change these parameters.
 */
package kr.co.prilero.core.dto;

import java.util.HashMap;
import java.util.Map;

public class Parameter implements IParameter {
	private final Map<String, Object> _map = new HashMap<String, Object>();

	@Override
	public void set(String key, Object value) {
		_map.put(key, value);
	}

	@Override
	public Object get(String key) {
		return _map.get(key);
	}

	@Override
	public Object remove(String key) {
		return _map.remove(key);
	}

	@Override
	public Map<String, Object> toMap() {
		return _map;
	}
}
