package kr.co.prilero.common.util;

import kr.co.prilero.core.map.DictionaryMap;
import kr.co.prilero.core.map.MessageMap;
import kr.co.prilero.core.util.LanguageTypes;
import kr.co.prilero.core.util.StringUtils;

/**
 * Multi Language Class<br>
 * 
 */
public class MultiLanguage {

	
	/**
	 * getDictionary<br>
	 * 입력된 코드에 따라 맞는 다국어 값을 찾아서 치환한 후 반환한다.<br>
	 * 
	 * @param code
	 * @param args
	 * @return String
	 */
	public static String getDictionary(Object code, Object... args) {

		// A single String in args picks the (code, type, args) overload instead, because that
		// signature is more specific.
		return DictionaryMap.getInstance().format(code, args);
	}
	
	/**
	 * getDictionary<br>
	 * 입력된 코드에 따라 맞는 다국어 값을 찾아서 치환한 후 반환한다.<br>
	 * 
	 * @param code
	 * @param type
	 * @param args
	 * @return String
	 */
	public static String getDictionary(Object code, String type, Object... args) {

		// Unlike getMessage, a null or empty type is passed through as is, with no default
		// language.
		return DictionaryMap.getInstance().format(code, type, args);
	}

	/**
	 * getDictionary<br>
	 * 입력된 코드에 따라 맞는 다국어 값을 찾아서 치환한 후 반환한다.<br>
	 * 
	 * @param code
	 * @param key
	 * @param args
	 * @return String
	 */
	public static String getDictionary(Object code, byte[] key, Object... args) {

		return DictionaryMap.getInstance().format(code, key, args);
	}

	/**
	 * getMessage<br>
	 * 입력된 코드에 따라 맞는 다국어 값을 찾아서 치환한 후 반환한다.<br>
	 * 
	 * @param code
	 * @param args
	 * @return String
	 */
	public static String getMessage(Object code, Object... args) {

		return MessageMap.getInstance().format(code, args);
	}
	
	/**
	 * getMessage<br>
	 * 입력된 코드에 따라 맞는 다국어 값을 찾아서 치환한 후 반환한다.<br>
	 * 
	 * @param code
	 * @param type
	 * @param args
	 * @return String
	 */
	public static String getMessage(Object code, String type, Object... args) {

		// A null or empty type falls back to the default language type.
		if (StringUtils.isNullOrEmpty(type)) {
			
			type = LanguageTypes.getDefaultLanguageType();
		}
		
		return MessageMap.getInstance().format(code, type, args);
	}

	/**
	 * getMessage<br>
	 * 입력된 코드에 따라 맞는 다국어 값을 찾아서 치환한 후 반환한다.<br>
	 * 
	 * @param code
	 * @param key
	 * @param args
	 * @return String
	 */
	public static String getMessage(Object code, byte[] key, Object... args) {

		return MessageMap.getInstance().format(code, key, args);
	}
}
