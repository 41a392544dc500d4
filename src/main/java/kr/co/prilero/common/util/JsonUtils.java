/*
 * Parses an XML string into an org.json JSONObject with the library's XML converter, then wraps it
 * as an IData through DataRepository.create.
 */
package kr.co.prilero.common.util;

import kr.co.prilero.core.dto.DataRepository;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.exception.InvalidDataException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public final class JsonUtils {

	/**
	 * convertXmlToJson
	 * @param xml
	 * @return returntype
	 * @throws InvalidDataException //
	 */
	public static IData convertXmlToJson(String xml) throws InvalidDataException {
		
		IData data = null;
		
		try {
			
			JSONObject json = XML.toJSONObject(xml);
			data = DataRepository.create(json);
				
		} catch (JSONException e) {
			// A JSONException from malformed XML is rethrown as InvalidDataException, keeping the
			// original as its cause.
			throw new InvalidDataException(e);
		}
		
		return data;
	}
}
