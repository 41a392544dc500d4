/*
 * Adapts an org.json JSONObject to IData. Nested objects come back as JsonData views over the same
 * JSONObject, so writes through them change this data. Writes unwrap JsonData values and wrap
 * collections, maps and arrays before storing them.
 */
package kr.co.prilero.core.dto;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * org.json 위의 IData
 */
class JsonData implements IData {
	private final JSONObject _json;

	JsonData(JSONObject json) {
		_json = json;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(String key) {
		Object value = _json.opt(key);
		if (value instanceof JSONObject) {
			return (T) new JsonData((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return (T) ((JSONArray) value).toList();
		}
		return value == JSONObject.NULL ? null : (T) value;
	}

	@Override
	public Object getObject(String key) {
		return get(key);
	}

	@Override
	public void set(String key, Object value) {
		if (value instanceof JsonData) {
			value = ((JsonData) value)._json;
		} else if (value instanceof Collection || value instanceof Map || (value != null && value.getClass().isArray())) {
			value = JSONObject.wrap(value);
		}
		_json.put(key, value);
	}

	@Override
	public boolean containsKey(String key) {
		return _json.has(key);
	}

	@Override
	public boolean containsValue(String key) {
		Object value = _json.opt(key);
		return value != null && value != JSONObject.NULL && !"".equals(value);
	}

	@Override
	public String getString(String key) {
		Object value = _json.opt(key);
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}

	@Override
	public boolean getBoolean(String key) {
		return _json.optBoolean(key);
	}

	@Override
	public int getInteger(String key) {
		return _json.optInt(key);
	}

	@Override
	public DataTypes getType() {
		return DataTypes.JSON;
	}

	@Override
	public Map<String, Object> toMap() {
		return _json.toMap();
	}

	@Override
	public String toString() {
		return _json.toString();
	}
}
