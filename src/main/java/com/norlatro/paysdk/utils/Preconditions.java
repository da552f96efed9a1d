package com.norlatro.paysdk.utils;

/**
 * 类说明 ：验证工具类
 */

public final class Preconditions {
	/**
	 * @param reference
	 *            object 包装类型的对象
	 * @return 空返回异常,非空返回原对象
	 */
	public static Object checkNotNull(Object reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}

	/**
	 * @param reference
	 *            object 包装类型的对象
	 * @param errorMessage
	 *            补充描述
	 * @return 空返回异常,非空返回原对象
	 */
	public static <T> T checkNotNull(T reference, String errorMessage) {
		if (reference == null) {
			throw new NullPointerException(errorMessage);
		}
		return reference;
	}

	/**
	 * 
	 * @param amount
	 * @return 在0.01-99999999.99之间
	 */
	public static double checkAmount(double amount, String errorMessage) {
		// Both bounds are inclusive: 0.01 and 99999999.99 pass, while 0.009 and 100000000.00
		// throw.
		if ((amount < 0.01) || (amount > 99999999.99)) {
			throw new IllegalArgumentException(errorMessage);
		}
		return amount;
	}

	public static boolean isCharEmpty(CharSequence text) {
		if ((text == null) || (text.length() == 0) || text.equals("null")) {
			// null, no characters, or the literal "null"
			return true;
		}
		return false;
	}

	/**
	 * @param number
	 * @return 是否在0.01-99999999.99之间
	 */
	public static boolean isUsableAmount(double number) {
		// Same inclusive range as checkAmount, but the result is a boolean instead of an
		// exception.
		if ((number >= 0.01) && (number <= 99999999.99)) {
			return true;
		}
		return false;
	}

	/**
	 * @param errorMessage
	 *            which string is invalid
	 * @param maxlength
	 *            max length can use
	 * @return original string
	 */
	public static String checkParamLength(String errorMessage, int maxlength) {

		// errorMessage is the value being validated. Empty, "null" or longer than maxlength
		// throws; maxlength 5 rejects "abcdef". The value is also echoed in the exception text.
		if (isCharEmpty(errorMessage) || (errorMessage.length() > maxlength)) {
			throw new IllegalArgumentException("please check on " + errorMessage);
		}
		return errorMessage;
	}

	/**
	 * @param errorMessage
	 *            which string is invalid
	 * @param maxlength
	 *            max length can use
	 * @param minlength
	 *            min length can use
	 * @return original string
	 */
	public static String checkParamLength(String errorMessage, int maxlength,
			int minlength) {

		// Both length bounds are inclusive: with minlength 2 and maxlength 4, "ab" and "abcd" pass
		// and "a" throws. Empty input always throws, even when minlength is 0.
		if (isCharEmpty(errorMessage) || (errorMessage.length() > maxlength)
				|| (errorMessage.length() < minlength)) {
			throw new IllegalArgumentException("please check on " + errorMessage);
		}
		return errorMessage;
	}
}
