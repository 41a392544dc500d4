package kr.co.prilero.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.prilero.core.dto.IParameter;
import kr.co.prilero.core.exception.InvalidDataException;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.exception.SystemRuntimeException;

import org.apache.commons.text.StringSubstitutor;

/**
 * Data Utility
 * 
 * <br>
 * <b>Object to Object</b><br>
 * <pre>
 * 	<code>DataUtils</code>
 * 		- Provides conversion methods between Object and each type of data, such as toString () and toInteger ().
 * </pre>
 * 
 */
public final class DataUtils {
	
	/**
	 * Object to String for Place Holder
	 * @param paramString : String
	 * @param parameter  : IParameter
	 * @return return type
	 */
	public static String toPlaceHolder(String paramString, IParameter parameter) {
		
		if (paramString == null) {
			return paramString;
		}
		
		if (parameter == null) {
			return paramString;
		}
		
		// Replaces ${name} placeholders with values from parameter.toMap(); placeholders without a
		// matching key stay in the text as written.
		return StringSubstitutor.replace(paramString, parameter.toMap());
	}
	
	/**
	 * byte array to base64
	 * @param dataByteArray : byte[]
	 * @return return base64
	 */
	public static String byteArrayToBase64(byte[] dataByteArray) throws SystemException {
		
		if (dataByteArray == null)
			return null;
		
		// Uses the standard Base64 alphabet with padding, not the URL-safe one.
		return Base64.getEncoder().encodeToString(dataByteArray);
	}

	/**
	 * base64 to byte array
	 * @param base64 : String
	 * @return return byte[]
	 */
	public static byte[] base64ToByteArray(String base64) throws SystemException {

		if (base64 == null)
			return null;
		
		// Text that is not valid standard Base64 throws IllegalArgumentException rather than
		// SystemException.
		return Base64.getDecoder().decode(base64);
	}

	/**
	 * ResultSet to List<Map>
	 * @param rs : ResultSet
	 * @return return type
	 * @throws SystemException //
	 */
	public static List<Map<String, Object>> resultSetToList(ResultSet rs) throws SystemException {
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// A null ResultSet gives an empty list, not null. The ResultSet is read to its end but
		// never closed here.
		if (rs == null)
			return list;
		
		try {
			
			ResultSetMetaData metaData = rs.getMetaData();
			int sizeOfColumn = metaData.getColumnCount();
			
			while (rs.next()) {
				
				Map<String, Object> map = new HashMap<String, Object>();
				
				for (int indexOfcolumn = 0; indexOfcolumn < sizeOfColumn; indexOfcolumn++) {
					// JDBC column indexes start at 1. Keys are column labels, so two columns with
					// the same label keep only the last value.
					String column = metaData.getColumnLabel(indexOfcolumn + 1);
					map.put(column, rs.getObject(indexOfcolumn + 1));
				}
				
				list.add(map);
			}

		} catch (Exception e) {

			throw new SystemException(e);
		}

		return list;
	}
	
	/**
	 * Object to {@link java.sql.Array}
	 * @param object : Object
	 * @return return type
	 * @throws InvalidDataException 
	 */
	public static List<Object[]> toArray(Object object) throws InvalidDataException {
		
		// Any value that is not a java.sql.Array, including null, gives null.
		if ( !(object instanceof java.sql.Array) )
			return null;
		
		List<Object[]> al = new ArrayList<>();
		
		try {
			java.sql.Array sqlArray =  (java.sql.Array) object;
		
			for (Object obj : (Object[]) sqlArray.getArray()) {
				try {
					// Elements that are not Object[] are skipped after printing a stack trace, so
					// the list can be shorter than the array.
					al.add((Object[]) obj);
				}
				catch (ClassCastException e) {
					System.out.println("Object is not a Object[]");
					e.printStackTrace();
				}
			}
		
		} catch (Exception e) {
			throw new InvalidDataException(e);
		}
		
		return al;
	}
	
	/**
	 * Object to Byte Array
	 * <p>object instanceof Blob ? ((Blob)object).getBytes(1, (int)((Blob)object).length()): null
	 * @param Object : Object
	 * @return return type
	 */
	public static byte[] toBlob(Object object) throws SystemException {
		
		// A byte[] is passed through as the same array, not copied.
		if ((object instanceof byte[]))
			return (byte[]) object;
		
		if (!(object instanceof Blob))
			return null;
		
		Blob blob = (Blob) object;
		byte[] blobAsBytes = null;
		
		try {
			
			// Blob positions start at 1. The length is cast to int, so only sizes that fit in an
			// int can be read in one call.
			int blobLength = (int) blob.length();
			blobAsBytes = blob.getBytes(1, blobLength);
			// The Blob is freed after reading, so the caller must not use it again.
			blob.free();
			
		} catch (SQLException e) {

			throw new SystemException(e);
		}
		
		return blobAsBytes;
	}
	
	/**
	 * Object to String
	 * <br>Object instanceof Clob ? string : null
	 * @param Object : Object
	 * @return return type
	 */
	public static String toClob(Object object) {
		
		if (!(object instanceof Clob))
			return null;
		
	    StringBuilder sb = new StringBuilder();
	    char[] buffer = new char[4096];
	    int read;
	    
	    BufferedReader br = null;
	    
	    try {

	    	Reader reader = ((Clob) object).getCharacterStream();
	    	br = new BufferedReader(reader);
	    
	    	while((read = br.read(buffer)) != -1) {
	    		sb.append(buffer, 0, read);
	    	}
	    	
	    } catch (Exception e) {
	    	
	    	throw new SystemRuntimeException(e);
	    	
	    } finally {

	    	// The reader is closed in every case; a failure to close is rethrown unchecked.
	    	if (br != null) {
	    		try {
	    			br.close();
	    		} catch (IOException e) {
	    			throw new SystemRuntimeException(e);
	    		}
	    	}
	    }
	    
	    return sb.toString();
	}

	/**
	 * Object to {@link java.math.BigDecimal}
	 * <br>Object instanceof BigDecimal ? (BigDecimal)object : null
	 * @param object : Object
	 * @return return type
	 */
	public static BigDecimal toBigDecimal(Object object) {
		
		if (!(object instanceof BigDecimal))
			return null;
		
		return (BigDecimal) object;
	}
	
	/**
	 * Object to Byte
	 * <br>Object instanceof Byte ? (Byte)object : null
	 * @param object : Object
	 * @return return byte
	 */
	public static Byte toByte(Object object) {
		
		if (!(object instanceof Byte))
			return null;
			
		return (Byte) object;
	}
	
	/**
	 * Object to {@link java.io.Reader}
	 * <br>Object instanceof Reader ? (Reader)object : null
	 * @param object : Object
	 * @return return type
	 */
	public static Reader toCharacterStream(Object object) {
		
		if (!(object instanceof Reader))
			return null;
		
		return (Reader) object;
	}

	/**
	 * Object to Date
	 * @param object : Object
	 * @return return type
	 */
	public static Date toDate(Object object) {
		return toDate(object, null);
	}

	/**
	 * Object to Date  - without format : ISO-8601 instant
	 * <br>object instanceof Date ? (Date)object
	 * <br>object instanceof Timestamp ? new Date(((Timestamp)object).getTime())
	 * <br>object instanceof java.sql.Date ? new Date(((java.sql.Date)object).getTime())
	 * <br>object instanceof String ? new SimpleDateFormat(format).parse(((String)object).toString())
	 * @param object : Object
	 * @param format : String
	 * @return return type
	 */
	public static Date toDate(Object object, String format) {
		
		if (object == null) return null;
		
		// Timestamp and java.sql.Date extend Date, so they also match here and come back as the
		// same object.
		if(object instanceof Date) 
			return (Date) object;
		
		if (object instanceof Timestamp) {
			Timestamp dt = (Timestamp) object;
			object = new Date(dt.getTime());
		} else if (object instanceof java.sql.Date) {
			java.sql.Date dt = (java.sql.Date) object;
			object = new Date(dt.getTime());			
		} else if (object instanceof String) {
			
			// With no format, the text must be an ISO-8601 instant; anything else throws
			// DateTimeParseException. The zone step does not change the instant.
			if (format == null) {
				
				ZonedDateTime nowDate = Instant.parse(object.toString())
						.atZone(ZoneId.systemDefault());
				
				return Date.from(nowDate.toInstant());
			}
			
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			
			try {
				return formatter.parse(object.toString());
			} catch (ParseException e) {
				throw new SystemRuntimeException(e);
			}
			
		} else {
			return null;
		}

		return (Date) object;
	}
	
	/**
	 * Object to String
	 * @param object : Object
	 * @return return type
	 */
	public static String toString(Object object) {
	
		// Null becomes an empty string, not "null".
		if(object == null) return ""; 
		
		return object.toString();
	}
	
	/**
	 * Object to Integer
	 * @param Object : Object
	 * @return return type
	 */
	public static Integer toInteger(Object object) {
		
		// Null or blank gives 0. Other text is parsed without trimming, so " 5" throws
		// NumberFormatException.
		if (object != null && object.toString().trim().length() != 0) {
			return Integer.parseInt(object.toString());
		}
		
		return 0;
	}
	
	
	/**
	 * Object to Long
	 * @param object : Object
	 * @return return type
	 */
	public static Long toLong(Object object) {
		
		if (object != null && object.toString().trim().length() != 0) {
			return Long.parseLong(object.toString());
		}
		
		return Long.valueOf(0);
	}
	
	/**
	 * Object to Double
	 * @param object : Object
	 * @return return type
	 */
	public static Double toDouble(Object object) {
		
		// Double.parseDouble ignores outer spaces, unlike the Integer and Long parsers above.
		if (object != null && object.toString().trim().length() != 0) {
			
			if (object instanceof BigDecimal) {
				return ((BigDecimal) object).doubleValue();
			}
			
			return Double.parseDouble(object.toString());
		}
		
		return Double.valueOf(0.0);
	}
	
	/**
	 * Object to Float
	 * @param object : Object
	 * @return return float
	 */
	public static Float toFloat(Object object) {
		
		if (object != null && object.toString().trim().length() != 0) {
			return Float.parseFloat(object.toString());
		}
		
		return Float.valueOf(0.0f);
	}
	
	/**
	 * Object to Boolean 
	 * other data type return false 
	 * @param object : Object
	 * @return return type
	 */
	public static Boolean toBoolean(Object object) {
		
		if (object != null && object.toString().trim().length() != 0) {
			// Only "true" in any case gives true; "Y" gives false here, unlike
			// BooleanUtils.toBoolean.
			return Boolean.parseBoolean(object.toString());
		}
		
		return Boolean.FALSE;
	}

	/**
	 * Array to String
	 * @param value : boolean[]
	 * @return return type
	 */
	public static String toArrayString(boolean[] value) {
		
		if (value == null) {
			return null;
		}
		
		return Arrays.toString(value);
	}
	
	
	/**
	 * Array to String
	 * @param value : byte[]
	 * @return return String
	 */
	public static String toArrayString(byte[] value) {
		
		if (value == null) {
			return null;
		}
		
		return Arrays.toString(value);
	}

	/**
	 * Array to String
	 * @param value : char[]
	 * @return return type
	 */
	public static String toArrayString(char[] value) {
		
		if (value == null) {
			return null;
		}
		
		return Arrays.toString(value);
	}

	/**
	 * Array to String
	 * @param value : double[]
	 * @return return type
	 */
	public static String toArrayString(double[] value) {
		
		if (value == null) {
			return null;
		}
		
		return Arrays.toString(value);
	}
	

	/**
	 * Array to String
	 * @param value : float[]
	 * @return return type
	 */
	public static String toArrayString(float[] value) {
		
		if (value == null) {
			return null;
		}
		
		return Arrays.toString(value);
	}
	
	/**
	 * Array to String
	 * @param value : int[]
	 * @return return type
	 */
	public static String toArrayString(int[] value) {
		
		if (value == null) {
			return null;
		}
		
		return Arrays.toString(value);
	}
	
	/**
	 * Array to String
	 * @param value : long[]
	 * @return return type
	 */
	public static String toArrayString(long[] value) {
		
		if (value == null) {
			return null;
		}
		
		return Arrays.toString(value);
	}
	
	/**
	 * Array to String
	 * @param value : short[]
	 * @return return type
	 */
	public static String toArrayString(short[] value) {
		
		if (value == null) {
			return null;
		}
		
		return Arrays.toString(value);
	}
	
	/**
	 * Parse Bytes for getBytes
	 * @param value : String[]
	 * @return return type
	 */
	public static byte[] toArrayString(String[] value) {
		
		if (value == null) {
			return null;
		}
		
		// 0 1 2 ... -128 127 -127 -126 ... 
		byte[] bytes = new byte[value.length];
		for (int i = 0; i < bytes.length; i++) {
			// Each entry must be a whole number from -128 to 127, or NumberFormatException is
			// thrown.
			bytes[i] = Byte.parseByte(value[i]);
		}
		
		return bytes;
	}
	

	/**
	 * Parse space separated bytes
	 * @param value : String
	 * @return return type
	 */
	public static byte[] toArrayString(String value) {
		
		if (value == null) {
			return null;
		}

		// no comma
		// 0 1 2 ... -128 127 -127 -126 ... 
		String[] bytesString = value.split(" ");
		byte[] bytes = new byte[bytesString.length];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = Byte.parseByte(bytesString[i]);
		}
		
		return bytes;
	}

	/**
	 * All Convert
	 * @param object : Object
	 * @return return type
	 * @throws InvalidDataException //
	 */
	public static Object toConvert(Object object) throws InvalidDataException {
		
		// The result is null only for null input.
		if (object == null) return null;

		Object ret = null;
		
		switch (object.getClass().getTypeName()) {
		
			case "java.sql.Array":
				ret = DataUtils.toArray(object);
				
			case "java.sql.NClob" :
			case "java.sql.Clob" :
				ret = DataUtils.toClob(object);
			case "java.math.BigDecimal" :
				ret = DataUtils.toBigDecimal(object);
			case "java.lang.Byte":
				ret = DataUtils.toByte(object);
			case "java.io.Reader" :
				ret = DataUtils.toCharacterStream(object);
			case "java.sql.Date":
			case "java.sql.Timestamp":
				ret = DataUtils.toDate(object);
				
				break;
				
			default :
				break;
		}
		
		// the conversions above are evaluated, but the original value is returned
		ret = object;
		
		return ret;
	}
}
