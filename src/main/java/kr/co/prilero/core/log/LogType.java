package kr.co.prilero.core.log;

public enum LogType {
	DEBUG, INFO, WARN, ERROR;

	/**
	 * 대소문자 구분 없이 찾는다. 없으면 INFO
	 */
	public static LogType of(String value) {
		for (LogType type : values()) {
			if (type.name().equalsIgnoreCase(value)) {
				return type;
			}
		}
		return INFO;
	}
}
