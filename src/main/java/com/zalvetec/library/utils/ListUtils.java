/*
 * Emptiness test for lists that treats null as empty.
 */
package com.zalvetec.library.utils;

import java.util.List;

public class ListUtils {

	public static <V> boolean isEmpty(List<V> list) {
		return list == null || list.size() == 0;
	}
}
