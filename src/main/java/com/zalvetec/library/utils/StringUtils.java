/*
 * String helpers: turning null into empty text, an emptiness test, and a mobile-number pattern
 * check.
 */
package com.zalvetec.library.utils;

public class StringUtils {

	/** null为"", 否则toString() */
	public static String nullStrToEmpty(Object str) {
		return str == null ? "" : str.toString();
	}

	/** null或长度为0, 不去空格 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/** 大陆手机号: 11位, 1开头, 第二位3-9 */
	public static boolean isCellphone(String phone) {
		// matches must cover the whole string, so "13812345678" passes while "+8613812345678" and
		// "12812345678" fail.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
