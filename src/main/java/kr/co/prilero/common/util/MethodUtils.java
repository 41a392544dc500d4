/*
 * Builds a map from a class's declared methods whose names start with "get": the key is the rest
 * of the name and the value is whatever invoking that method returns.
 */
package kr.co.prilero.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class MethodUtils  {

	/**
	 * getDeclaredPropertyMap
	 * @param cls
	 * @return returntype
	 * @throws IllegalAccessException //
	 * @throws IllegalArgumentException //
	 * @throws InvocationTargetException //
	 */
	public static Map<String, Object> getDeclaredPropertyMap(Class<?> cls) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		
		Map<String, Object> properties = new HashMap<String, Object>();
		
		// Only methods declared on cls itself are listed; inherited getters are not collected.
		Method[] mList = cls.getDeclaredMethods();
		
		if (mList.length == 0) 
			return properties;
		
		Method m = null;
		String mName = null;
		String key = null;
		// The prefix length is 3, so a method named getName yields the key "Name".
		final int prefixLength = "get".length();
		
		for(int i = 0; i < mList.length; i++){
			//private/public 여부 관계없이 구함
			m = mList[i];
			mName = m.getName();
			
			if (mName.startsWith("get")) {
				key = mName.substring(prefixLength);
				// Lets private getters be invoked without an IllegalAccessException.
				m.setAccessible(true);
				properties.put(key, m.invoke(cls));
			}
		}	
		
		return properties;
	}
}
