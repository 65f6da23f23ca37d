/*
 * Equality test that allows nulls: two nulls are equal, and a null never equals a non-null value.
 */
package com.zalvetec.library.utils;

public class ObjectUtils {

	public static boolean isEquals(Object actual, Object expected) {
		return actual == expected || (actual != null && actual.equals(expected));
	}
}
