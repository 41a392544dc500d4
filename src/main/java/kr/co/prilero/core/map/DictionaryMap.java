package kr.co.prilero.core.map;

/**
 * 설정 폴더의 dictionary.{언어}.conf 를 읽는 MessageMap
 */
public class DictionaryMap extends MessageMap {
	private static final DictionaryMap _instance = new DictionaryMap();

	private DictionaryMap() {
		super("dictionary");
	}

	public static DictionaryMap getInstance() {
		return _instance;
	}
}
