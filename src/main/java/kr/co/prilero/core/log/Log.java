/*
 * Every public method passes into print, which builds "time LEVEL [source] (id) message" and fills
 * {n} placeholders from the arguments. The id part appears only when an id is given.
 */
package kr.co.prilero.core.log;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kr.co.prilero.core.util.ValueFormatter;

/**
 * 표준 출력에 한 줄씩 쓴다. 인자 중 Throwable 은 그 뒤에 stack trace 로 쓴다.
 */
public class Log {
	/**
	 * Millisecond local time. DateTimeFormatter is immutable, so one shared instance serves
	 * threads that log at the same time.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

	public static void debug(Object source, String format, Object... args) {
		print(LogType.DEBUG, null, source, format, args);
	}

	public static void info(Object source, String format, Object... args) {
		print(LogType.INFO, null, source, format, args);
	}

	public static void info(String id, Class<?> source, String format, Object... args) {
		print(LogType.INFO, id, source, format, args);
	}

	public static void warn(Object source, String format, Object... args) {
		print(LogType.WARN, null, source, format, args);
	}

	public static void error(Object source, String format, Object... args) {
		print(LogType.ERROR, null, source, format, args);
	}

	/**
	 * The throwable becomes the only vararg, so {0} in the format shows its toString and its stack
	 * trace follows the line.
	 */
	public static void error(Object source, String format, Throwable throwable) {
		print(LogType.ERROR, null, source, format, throwable);
	}

	public static void write(LogType type, String id, Class<?> source, String format, Object... args) {
		print(type, id, source, format, args);
	}

	private static void print(LogType type, String id, Object source, String format, Object... args) {
		// A Class gives its name, a String is used as it is, null gives an empty name, and any
		// other object gives its runtime class name.
		String name = source instanceof Class ? ((Class<?>) source).getName() : source instanceof String ? (String) source : source == null ? "" : source.getClass().getName();
		StringBuilder line = new StringBuilder(LocalDateTime.now().format(TIME)).append(' ').append(type).append(" [").append(name).append("] ");
		if (id != null) {
			line.append('(').append(id).append(") ");
		}
		// Locking System.out keeps one call's line and its stack traces together when several
		// threads log through here at once.
		synchronized (System.out) {
			System.out.println(line.append(ValueFormatter.get(format, args)));
			for (Object arg : args == null ? new Object[0] : args) {
				if (arg instanceof Throwable) {
					((Throwable) arg).printStackTrace(System.out);
				}
			}
		}
	}
}
