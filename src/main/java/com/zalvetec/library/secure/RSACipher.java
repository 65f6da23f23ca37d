/*
 * Passes public-key encryption on to RSAUtils.
 */
package com.zalvetec.library.secure;

import com.zalvetec.library.utils.RSAUtils;

/**
 * RSA公钥加密, 同RSAUtils
 */
public class RSACipher {

	public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
		return RSAUtils.encryptByPublicKey(data, publicKey);
	}
}
