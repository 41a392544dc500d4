/*
 * Builds every IData as a JsonData around an org.json JSONObject. The object can start empty, come
 * from JSON text or an existing JSONObject, or be a template whose four sections are themselves
 * empty JsonData objects.
 */
package kr.co.prilero.core.dto;

import org.json.JSONException;
import org.json.JSONObject;

import kr.co.prilero.core.exception.InvalidDataException;

/**
 * IData 를 만든다.
 */
public class DataRepository {
	public static IData create() {
		return new JsonData(new JSONObject());
	}

	/**
	 * template 이 true 이면 빈 head, transaction, body, result 를 갖는다.
	 */
	public static IData create(boolean template) {
		IData data = create();
		if (template) {
			data.set("head", create());
			data.set("transaction", create());
			data.set("body", create());
			data.set("result", create());
		}
		return data;
	}

	/**
	 * Malformed text such as "not json" fails here with the checked InvalidDataException, which
	 * wraps the parser's JSONException.
	 */
	public static IData create(String text) throws InvalidDataException {
		try {
			return new JsonData(new JSONObject(text));
		} catch (JSONException e) {
			throw new InvalidDataException(e);
		}
	}

	public static IData create(DataTypes type) {
		return create();
	}

	public static IData create(DataTypes type, boolean template) {
		return create(template);
	}

	public static IData create(DataTypes type, String text) throws InvalidDataException {
		return create(text);
	}

	/**
	 * The JSONObject is wrapped, not copied, so later changes made through either reference show
	 * in both.
	 */
	public static IData create(JSONObject json) {
		return new JsonData(json);
	}
}
