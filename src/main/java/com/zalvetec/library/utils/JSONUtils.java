/*
 * Parses JSON text into a JSONObject, returning null for null or empty text and throwing
 * JSONException for malformed text.
 */
package com.zalvetec.library.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/** 空字符串返回null */
	public static JSONObject toJSONObject(String json) throws JSONException {
		return TextUtils.isEmpty(json) ? null : new JSONObject(json);
	}
}
