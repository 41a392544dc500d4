package kr.co.prilero.common.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import kr.co.prilero.core.control.IComponent;
import kr.co.prilero.core.exception.ExceptionKey;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.util.StringUtils;

/**
 * This class is DateFormat class Utility.
 * 
 *
 */
public final class DateUtils implements IComponent<Object> {
	/**
	 * This pattern is static and shared, so setDatePattern changes it for every caller of the
	 * one-argument methods.
	 */
	private static String datePattern = "yyyy-MM-dd HH:mm:ss";
	
	public static final String FORMAT_TIMEKEY = "yyyyMMddHHmmssSSS";
	
	public static final String FORMAT_DETAIL = "yyyy-MM-dd HH:mm:ss.SSS";
	public static final String FORMAT_DEFAULT = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_DAY = "yyyy-MM-dd";
	
	public static final String FORMAT_SIMPLE_DETAIL = "yyyyMMddHHmmssSSS";
	public static final String FORMAT_SIMPLE_DEFAULT = "yyyyMMddHHmmss";
	public static final String FORMAT_SIMPLE_DAY = "yyyyMMdd";
	
	/**
	 * Unlike the other patterns, this one has no zone field.
	 */
	public static final String FORMAT_UTC = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * Local Zone DateTime to ZoneId Local Zone DateTime to Target ZoneId
	 * 
	 * @param instant     : {@link java.time.Instant}
	 * @param sourceZone  : Source Zone
	 * @param targetZone  : Target Zone
	 * @return The converted Date.
	 */
	public static Date changeZone(Instant instant, ZoneId sourceZone, ZoneId targetZone) {

		// Reads the wall-clock time of instant in sourceZone and treats it as a time in
		// targetZone. If targetZone is 9 hours ahead of sourceZone, the result is 9 hours earlier
		// than instant.
		if (instant == null || sourceZone == null || targetZone == null)
			return null;

		return Date.from(
				LocalDateTime
				.ofInstant(instant, sourceZone)
				.atZone(targetZone)
				.toInstant()
				);
	}

	/**
	 * Local Zone DateTime to ZoneId Local Zone DateTime to Target ZoneId
	 * 
	 * @param instant     : {@link java.time.Instant}
	 * @param targetZone  : Target Zone
	 * @return The converted Date.
	 */
	public static Date changeZone(Instant instant, ZoneId targetZone) {

		if (instant == null || targetZone == null)
			return null;

		// Reads the wall-clock time in the JVM default zone and treats it as targetZone. With a
		// UTC+9 default and a UTC target, the result is 9 hours later than instant.
		ZoneId sourceZone = TimeZone.getDefault().toZoneId();

		return Date.from(
				LocalDateTime
				.ofInstant(instant, sourceZone)
				.atZone(targetZone)
				.toInstant()
				);
	}

	
	/**
	 * Convert LocalDateTime to Date.
	 *
	 * @param datetime : LocalDateTime
	 * @param source : Source Zone
	 * @return The converted Date.
	 */
	public static Date convertLocalDateTimeToDate(LocalDateTime datetime, ZoneId source) {
		if (datetime == null || source == null)
			return null;

		return Date.from(datetime.atZone(source).toInstant());
	}

	/**
	 * Convert LocalDateTime to Date.
	 *
	 * @param datetime : LocalDateTime
	 * @return The converted Date.
	 */
	public static Date convertLocalDateTimeToDate(LocalDateTime datetime) {
		if (datetime == null)
			return null;

		// Uses the JVM default zone, so the result changes with the host setting.
		ZoneId source = TimeZone.getDefault().toZoneId();

		return Date.from(datetime.atZone(source).toInstant());
	}
	


	/**
	 * Default Constructor
	 */
	public DateUtils() {
		// Only prints time-zone information to standard output; it sets no state.
		System.out.println("1.GMT : " + new Date().toGMTString());
	    System.out.println("2. TimeZoneOffset : " + new Date().getTimezoneOffset());
	    
	    TimeZone tz = TimeZone.getDefault();
	    System.out.println("3. Timezone offset from UTC reported as " + (tz.getRawOffset() / 1000 / 60) + " minutes");
	    if (tz.getRawOffset() % (15 * 60 * 1000) != 0){
	        System.out.println("3.Fail Warning: not a multiple of quarter-hours");
	    }
	    System.out.println("4. Current Date : " + new Date());
	    System.out.println(tz);

        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss (z Z)");        
        TimeZone tz2 = TimeZone.getTimeZone("Asia/Seoul");
        df.setTimeZone(tz2); 
	    System.out.format("5.Report : %s%n%s%n%n", tz2.getDisplayName(), df.format(date)); 
	}
	
	/**
	 * @return the datePattern
	 */
	public static String getDatePattern() {
		return datePattern;
	}

	/**
	 * @param datePattern the datePattern to set
	 */
	public void setDatePattern(String datePattern) {
		// Writes the shared static pattern, so the change applies to all instances and all static
		// callers.
		DateUtils.datePattern = datePattern;
	}

	/**
	 * Converts java.util.Date to String type
	 * @param date Date
	 * @return string formatted with the current date pattern
	 */
	public static String dateToString(Date date) {
		return DateUtils.dateToString(datePattern, date);
	}

	public static String dateToString(final String pattern, Date date) {
		// A new SimpleDateFormat is made per call because it is not thread-safe. A null date
		// throws.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(date);
	}

	public static Date stringToDate(String str) throws SystemException {
		return stringToDate(datePattern, str);
	}
	
	/**
	 * Converts a string to java.util.Date
	 * @param pattern String pattern
	 * @param str    String
	 * @return date Date
	 */
	public static Date stringToDate(String pattern, String str) throws SystemException {
		// Null or empty text gives null. Text that does not match the pattern throws
		// SystemException with code 1023.
		if (StringUtils.isNullOrEmpty(str)) return null;

		SimpleDateFormat simpleDateFormat;
		try {
			simpleDateFormat = new SimpleDateFormat(pattern);
			return simpleDateFormat.parse(str);
		} catch (ParseException e) {
			throw new SystemException(1023, e, ExceptionKey.get());
		}
	}
	
	/**
	 * @return current event time key (yyyyMMddHHmmssSSS)
	 */
	public static String getCurrentEventTimeKey() {
		// Gives a 17-character key in the JVM default zone, with digits only, down to
		// milliseconds.
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DateUtils.FORMAT_TIMEKEY);
		LocalDateTime dateTime = LocalDateTime.now();
		return dateTime.format(formatter);
	}


	/**
	 * Gets the system current date
	 * @return LocalDateTime now
	 */
	public static LocalDateTime getCurrentDate() {
		return LocalDateTime.now();
	}

	/**
	 * Parse a java.sql.Timestamp to String
	 * @param timestamp
	 * @return String
	 */
	public static String getEventTimeKeyFromTimestamp(Timestamp timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.FORMAT_TIMEKEY);
		return sdf.format(timestamp);
	}

	/**
	 * Gets the system current date
	 * @return String
	 */
	public static String getCurrentTime() {
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DateUtils.FORMAT_TIMEKEY);
		LocalDateTime dateTime = LocalDateTime.now();
		return dateTime.format(formatter);
	}

	/**
	 * Gets the system current date
	 * @return String
	 */
	public static String getCurrentTime(String format) {
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format);
		LocalDateTime dateTime = LocalDateTime.now();
		return dateTime.format(formatter);
	}
	
	
	/**
	 * Gets the system current date
	 * @return Timestamp date
	 */
	public static Timestamp getCurrentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Formats a timestamp with the default format
	 * @param timestamp
	 * @return String
	 */
	public static String toTimeString(final Timestamp timestamp) {
		return toTimeString(timestamp, DateUtils.FORMAT_DEFAULT);
	}
	
	/**
	 * Formats a timestamp (current time if null) with the given format
	 * @param timestamp
	 * @param format
	 * @return String
	 */
	public static String toTimeString(Timestamp timestamp, String format) {
		
		// A null timestamp means the current time, and a null or empty format means
		// FORMAT_DEFAULT.
		if (timestamp == null) {
			timestamp = getCurrentTimestamp();
		}
		
		if (StringUtils.isNullOrEmpty(format)) {
			format = DateUtils.FORMAT_DEFAULT;
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		
		return sdf.format(timestamp); 
	}

	/**
	 * 이벤트 타입 포맷 값에 맞게 파싱하여 {@link java.sql.Timestamp} 를 반환한다.
	 * @param time
	 * @return {@link java.sql.Timestamp}
	 */
	public static Timestamp getTimestamp(String time) {

		try {
			
			SimpleDateFormat sdf = null;
			
			// The pattern is chosen by text length alone: more than 20 gives FORMAT_DETAIL, 19
			// gives FORMAT_DEFAULT, 17 gives FORMAT_TIMEKEY, 14 gives FORMAT_SIMPLE_DEFAULT, 10
			// gives FORMAT_DAY and 8 gives FORMAT_SIMPLE_DAY.
			if (time.length() > 20)
				sdf = new SimpleDateFormat(DateUtils.FORMAT_DETAIL);
			else if (time.length() == 20)
				sdf = new SimpleDateFormat(DateUtils.FORMAT_TIMEKEY);
			else if (time.length() == 19)
				sdf = new SimpleDateFormat(DateUtils.FORMAT_DEFAULT);
			else if (time.length() == 17	)
				sdf = new SimpleDateFormat(DateUtils.FORMAT_TIMEKEY);
			else if (time.length() == 14)
				sdf = new SimpleDateFormat(DateUtils.FORMAT_SIMPLE_DEFAULT);
			else if (time.length() == 10)
				sdf = new SimpleDateFormat(DateUtils.FORMAT_DAY);
			else if (time.length() == 8	)
				sdf = new SimpleDateFormat(DateUtils.FORMAT_SIMPLE_DAY);
			else {
				
				Log.warn(DateUtils.class, "could not create Timestamp : {0}", time);
				return null;
			}
			
			Date date = sdf.parse(time);
			
			return new Timestamp(date.getTime());
		} catch (Exception e) {
			Log.warn(DateUtils.class, "could not create Timestamp : {0}", time);
			return null;
		}

	}
	
	
	/**
	 * 데이타 형식에 따라 날짜 지정한다.
	 * 
	 * @param date		: {@link java.util.Date}
	 * @param value		: 이전, 이후 날짜
	 * @param type		: {@link kr.co.prilero.common.util.DateType}
	 * @return the shifted date, or null for unsupported types
	 */
	public static Date toDateAdd(Date date, int value, DateType type) {

		// A null date or a null type throws NullPointerException.
		Calendar cal = new GregorianCalendar(Locale.KOREA);
		cal.setTime(date);

		switch (type) {
		case Year:
			cal.add(Calendar.YEAR, value);
			break;
			
		case Month:
			// Adding months clamps the day, so day 31 plus one month lands on the last day of a
			// shorter month.
			cal.add(Calendar.MONTH, value);
			break;

		case Day:
			// Adding to DAY_OF_YEAR carries over into the next or previous year as needed.
			cal.add(Calendar.DAY_OF_YEAR, value);
			break;

		case Hour:
			cal.add(Calendar.HOUR, value);
			break;

		case Minute:
			cal.add(Calendar.MINUTE, value);
			break;

		case Second:
			cal.add(Calendar.SECOND, value);
			break;
			
		default:
			return null;
		}

		return cal.getTime();
	}
	
	
	/**
	 * Get difference in days between two dates.
	 * 
	 * @param beginDate	: {@link java.util.Date}
	 * @param endDate	: {@link java.util.Date}
	 * @return			: double
	 */
	public static double toDiffOfDate(Date beginDate, Date endDate) {
		
		double diff = endDate.getTime() - beginDate.getTime();
		// Gives a fractional day count, so 36 hours apart gives 1.5 and an end before the begin
		// gives a negative value. The divisor is 86,400,000 ms and fits in an int.
	    return diff / (24 * 60 * 60 * 1000);
	}
}
