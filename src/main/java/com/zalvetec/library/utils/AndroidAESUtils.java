/*
 * AES encryption of UTF-8 text, with the UTF-8 bytes of the key string as the key. encrypt returns
 * the ciphertext as Base64 on one line, and decrypt takes such Base64 back to the plaintext.
 */
package com.zalvetec.library.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding, 密钥为16个字符的字节(AES-128), 密文为标准Base64
 */
public class AndroidAESUtils {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encrypt(String content, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The key string must encode to 16, 24 or 32 bytes, or init throws InvalidKeyException; a
		// 16-character ASCII key gives AES-128.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		// Base64 here is the class in this package, which encodes without line breaks.
		return Base64.encode(cipher.doFinal(content.getBytes("UTF-8")));
	}

	/**
	 * 不是本类密文的文字(例如明文JSON)抛出异常
	 */
	public static String decrypt(String content, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		// DEFAULT decoding skips line breaks. Input that is not Base64 throws
		// IllegalArgumentException, and a wrong key usually fails in doFinal with
		// BadPaddingException.
		byte[] data = android.util.Base64.decode(content, android.util.Base64.DEFAULT);
		return new String(cipher.doFinal(data), "UTF-8");
	}
}
