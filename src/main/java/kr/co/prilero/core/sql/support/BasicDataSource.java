/*
 * Resolves data source settings names. The default name is the trimmed "default" value from the
 * sql settings. getConfig(name, kind) reads sql.name, or sql.name.kind when a kind is given, for
 * example sql.db1.read.
 */
package kr.co.prilero.core.sql.support;

import kr.co.prilero.core.config.ISettings;
import kr.co.prilero.core.config.Settings;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.exception.SystemRuntimeException;

/**
 * 데이터 소스 설정: sql.conf 의 default, sql.{name}.conf, sql.{name}.{kind}.conf
 */
public class BasicDataSource {
	public static String getDefaultDataSourceName() {
		try {
			return Settings.get("sql").getString("default").trim();
		} catch (SystemException e) {
			throw new SystemRuntimeException(e);
		}
	}

	public static ISettings getConfig(String name, String kind) throws SystemException {
		return Settings.get(kind == null ? "sql." + name : "sql." + name + "." + kind);
	}
}
