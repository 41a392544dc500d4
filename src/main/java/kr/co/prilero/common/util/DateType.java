/*
 * Names time units from years to microseconds; DateUtils.toDateAdd accepts Year through Second.
 */
package kr.co.prilero.common.util;

public enum DateType {
	Year
	, Month
	, Day
	, Hour
	, Minute
	, Second
	, Millisecond
	, Microseconds
}
