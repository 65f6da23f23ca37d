/*
 * Computes the MD5 digest of a string as hex text.
 */
package com.zalvetec.library.secure;

import java.security.MessageDigest;

public class Coder {

	/** UTF-8字节的MD5, 32位小写十六进制 */
	public static String encryptMD5(String data) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff makes each byte unsigned, so -1 becomes "ff" and 10 becomes "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
