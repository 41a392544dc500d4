package kr.co.prilero.core;

import java.io.File;

/**
 * 실행 환경 정보 (설정 폴더, 문자셋, 임시 폴더)
 */
public class FrameEnvironment {
	/** 설정 폴더를 지정하는 시스템 속성 */
	private static final String CONFIG_PROPERTY = "prilero.config";

	/**
	 * 설정 폴더: 시스템 속성 prilero.config, 없으면 config
	 */
	public static String getConfigPath() {
		return System.getProperty(CONFIG_PROPERTY, "config");
	}

	public static String getCharSet() {
		return "UTF-8";
	}

	/**
	 * java.io.tmpdir 아래의 폴더를 만들고 그 경로를 돌려준다.
	 */
	public static String getTempPath(String name) {
		File dir = new File(System.getProperty("java.io.tmpdir"), "prilero/" + name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
