/*
 * Loads a {name}.conf file from the config folder into a Properties object and keeps one instance
 * per absolute file path. Callers read values through typed getters that fall back to defaults
 * when a key is missing. set changes only memory until write saves every property back to the same
 * file.
 */
package kr.co.prilero.core.config;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.prilero.core.FrameEnvironment;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.util.StringUtils;

/**
 * 설정 폴더의 {name}.conf 파일 (UTF-8 java.util.Properties). 파일마다 한 번 읽는다.
 */
public class Settings implements ISettings {
	/**
	 * Keyed by absolute path, so two names that resolve to the same file share one instance and
	 * its unsaved changes.
	 */
	private static final Map<String, Settings> _cache = new ConcurrentHashMap<String, Settings>();

	private final File _file;
	private final Properties _props = new Properties();

	private Settings(File file) throws SystemException {
		_file = file;
		// A missing file leaves the properties empty; a later write creates the file.
		if (!file.isFile()) {
			return;
		}
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			_props.load(reader);
		} catch (IOException e) {
			throw new SystemException(e);
		}
	}

	/**
	 * 설정 파일을 얻는다. 파일이 없으면 빈 설정이다.
	 */
	public static ISettings get(String name) throws SystemException {
		File file = new File(FrameEnvironment.getConfigPath(), name + ".conf").getAbsoluteFile();
		Settings settings = _cache.get(file.getPath());
		if (settings == null) {
			settings = new Settings(file);
			_cache.put(file.getPath(), settings);
		}
		return settings;
	}

	@Override
	public String getString(String key) {
		return _props.getProperty(key, "");
	}

	@Override
	public int getInteger(String key) {
		String value = getString(key).trim();
		// Surrounding spaces are trimmed, so " 12 " gives 12. Non-numeric text throws
		// NumberFormatException.
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}

	@Override
	public boolean getBoolean(String key) {
		// Only "true" in any letter case gives true; for example, "yes" and "1" give false.
		return Boolean.parseBoolean(getString(key).trim());
	}

	@Override
	public boolean containsKey(String key) {
		return _props.containsKey(key);
	}

	@Override
	public boolean containsValue(String key) {
		return !StringUtils.isNullOrEmpty(_props.getProperty(key));
	}

	@Override
	public void set(String key, String value) {
		_props.setProperty(key, value);
	}

	@Override
	public synchronized void write() throws SystemException {
		try {
			// Creates the config folder if it is missing, so write also works for a file that
			// never existed.
			_file.getParentFile().mkdirs();
			try (Writer writer = Files.newBufferedWriter(_file.toPath(), StandardCharsets.UTF_8)) {
				_props.store(writer, null);
			}
		} catch (IOException e) {
			throw new SystemException(e);
		}
	}
}
