/*
 * Map helpers that treat null as empty and join entries as key=value text.
 */
package com.zalvetec.library.utils;

import java.util.Map;

public class MapUtils {

	public static <K, V> boolean isEmpty(Map<K, V> map) {
		return map == null || map.size() == 0;
	}

	/**
	 * 连接为 k1=v1&k2=v2
	 *
	 * @param separator 各项之间的分隔符, null时为"&"
	 */
	public static String mapToString(Map<String, String> map, String separator) {
		StringBuilder sb = new StringBuilder();
		if (!isEmpty(map)) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// The separator goes only between entries, in the map's iteration order. For a
				// LinkedHashMap {a=1, b=2} with a null separator the result is "a=1&b=2", and a
				// null or empty map gives "". Keys and values are not encoded.
				if (sb.length() > 0) {
					sb.append(separator == null ? "&" : separator);
				}
				sb.append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return sb.toString();
	}
}
