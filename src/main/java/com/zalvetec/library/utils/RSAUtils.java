/*
 * Encrypts bytes with an RSA public key given as Base64 X.509 text, using PKCS#1 v1.5 padding.
 */
package com.zalvetec.library.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密, RSA/ECB/PKCS1Padding
 */
public class RSAUtils {

	/**
	 * @param publicKey Base64的X.509公钥
	 */
	public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
		byte[] keyBytes = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// A single doFinal handles one block, so data may be at most the key size in bytes minus
		// 11, for example 117 bytes for a 1024-bit key. Longer data throws.
		return cipher.doFinal(data);
	}
}
