/*
 * Thin wrapper over android.util.Base64 that encodes on one line with no breaks.
 */
package com.zalvetec.library.secure;

/**
 * 标准Base64(+ / =), 用于本地保存的数据
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/** 忽略空白和换行 */
	public static byte[] decode(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
