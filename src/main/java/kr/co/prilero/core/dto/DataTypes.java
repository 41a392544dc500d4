package kr.co.prilero.core.dto;

/**
 * 메시지 데이터 유형
 */
public enum DataTypes {
	JSON;

	/**
	 * 대소문자 구분 없이 찾는다. 비어 있거나 모르는 이름은 JSON
	 */
	public static DataTypes of(String value) {
		for (DataTypes type : values()) {
			if (type.name().equalsIgnoreCase(value)) {
				return type;
			}
		}
		return JSON;
	}
}
