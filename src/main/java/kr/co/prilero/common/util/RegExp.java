package kr.co.prilero.common.util;

import java.util.regex.Pattern;

/**
 * 정규식 검사
 */
public class RegExp {
	private final Pattern _pattern;

	public RegExp(String pattern) {
		_pattern = Pattern.compile(pattern);
	}

	/**
	 * 문자열 안에 패턴과 일치하는 부분이 있는지 확인한다.
	 */
	public boolean find(String text) {
		return _pattern.matcher(text).find();
	}

	/**
	 * 문자열이 패턴을 만족하는지 확인한다. (^, $ 로 전체를 지정할 수 있다)
	 */
	public boolean test(String text) {
		return find(text);
	}
}
