/*
 * Creates random 16-character AES keys and passes encryption to AndroidAESUtils.
 */
package com.zalvetec.library.secure;

import com.zalvetec.library.utils.AndroidAESUtils;

import java.security.SecureRandom;

/**
 * AES, 同AndroidAESUtils
 */
public class AESCipher {

	/** 16位小写字母和数字的随机key */
	public static String generateAESKey() throws Exception {
		String sources = "abcdefghijklmnopqrstuvwxyz0123456789";
		// Each of the 16 characters is picked by SecureRandom from 36 ASCII characters, which
		// gives 16 UTF-8 bytes, the AES-128 key length AndroidAESUtils expects.
		SecureRandom random = new SecureRandom();
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			key.append(sources.charAt(random.nextInt(sources.length())));
		}
		return key.toString();
	}

	/** 加密结果为Base64 */
	public static String encryptWithBase64(String data, String key) throws Exception {
		return AndroidAESUtils.encrypt(data, key);
	}
}
