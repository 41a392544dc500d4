package kr.co.prilero.common.util;

/**
 * Boolean Utility
 * 
 */
public final class BooleanUtils {
	
	/**
	 * Compared against input that has been trimmed and upper-cased, so " y " and "yes"-style
	 * lowercase "y" both match.
	 */
	public final static String Yes;
	
	public final static String No;
	
	public final static String True;
	
	public final static String False;

	static {
		Yes = "Y";
		No  = "N";
		// Gives "TRUE" and "FALSE", matching the upper-cased input in toBoolean.
		True = Boolean.TRUE.toString().toUpperCase();
		False = Boolean.FALSE.toString().toUpperCase();
	}

	/**
	 * Object to Boolean
	 * <br>(object == null) ?  false
	 * <br>(object instanceof String) ?  ("Y" or "TRUE")  :  false
	 * <br>(object instanceof Boolean) ? ((Boolean)object):  false
	 * @param  object : Object
	 * @return return type
	 */
	public static boolean toBoolean(Object object) {
		
		if (object == null) return false;
		
		boolean ret = false;
		
		if (object instanceof String) {
		
			// Only "Y" and "TRUE" (any case, outer spaces ignored) give true; "N", empty text and
			// any other word give false.
			String value = object.toString().trim().toUpperCase();
			ret = (value.equals(BooleanUtils.Yes) || value.equals(BooleanUtils.True));
		
		} else if (object instanceof Boolean) {
			
			// Any type other than String or Boolean, such as a number, falls through as false.
			ret = (boolean)object;
		}
		
		return ret;
	}
}
