package kr.co.prilero.common.util;

import org.apache.commons.lang3.RandomStringUtils;

public final class RandomUtils {

	/**
	 * Range Random to String
	 * @param size : int
	 * @param charValue : String
	 * @return return type
	 */
	public static String randomRangeToString(final int size, final String charValue) {
		// Characters are drawn only from charValue; size must not be negative.
		return RandomStringUtils.random(size, charValue);
	}

	/**
	 * Range Random to Double
	 * @param n1 : int
	 * @param n2 : int
	 * @return return type
	 */
	public static double randomRangeToDouble(final int n1, final int n2) {
		// Gives a value from n1 up to but not including n2 + 1, so (3, 5) falls in [3, 6).
		return Math.random() * (n2 - n1 + 1) + n1;
	}

	/**
	 * Range Random to Integer
	 * @param n1 : int
	 * @param n2 : int
	 * @return return type
	 */
	public static int randomRangeToInteger(final int n1, final int n2) {
		// Gives n1 to n2 inclusive, so (3, 5) gives 3, 4 or 5. The span n2 - n1 + 1 is computed in
		// int and must fit in an int.
		return (int) (Math.random() * (n2 - n1 + 1)) + n1;
	}
} // end class
