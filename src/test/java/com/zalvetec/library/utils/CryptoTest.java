/*
 * Plain JUnit round trips of the library's AES and RSA helpers, run without Robolectric. The AES
 * test encrypts JSON that holds Chinese text, checks that the output has no line breaks and that
 * it decrypts back, then checks that decrypt throws on text that was never encrypted. The RSA test
 * encrypts with a freshly generated 1024-bit public key and decrypts with the JDK's PKCS1 cipher
 * and the private key.
 */
package com.zalvetec.library.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;

public class CryptoTest {

	/**
	 * Sixteen ASCII characters give 16 bytes, the length of an AES-128 key.
	 */
	private static final String KEY = "a1b2c3d4e5f6g7h8";

	@Test
	public void aesRoundTripsAndThrowsOnPlainJson() throws Exception {
		String json = "{\"phone\":\"13812345678\",\"name\":\"寻宝\"}";
		String cipherText = AndroidAESUtils.encrypt(json, KEY);
		// Without a newline, the cipher text can sit in a single form field or JSON value.
		assertFalse(cipherText.contains("\n"));
		assertEquals(json, AndroidAESUtils.decrypt(cipherText, KEY));
		for (String plain : new String[]{json, "[{\"id\":1}]", "12.5"}) {
			try {
				AndroidAESUtils.decrypt(plain, KEY);
				fail("decrypt must throw on " + plain);
			} catch (Exception expected) {
			}
		}
	}

	@Test
	public void rsaOutputDecryptsWithPrivateKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String publicKey = Base64.encode(pair.getPublic().getEncoded());

		byte[] encrypted = RSAUtils.encryptByPublicKey(KEY.getBytes(), publicKey);
		// 1024-bit RSA gives 128 bytes, and Base64 of 128 bytes is ceil(128/3) = 43 groups of
		// four, so 172 characters with no line break.
		assertEquals(172, Base64.encode(encrypted).length());

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		assertArrayEquals(KEY.getBytes(), cipher.doFinal(encrypted));
	}
}
