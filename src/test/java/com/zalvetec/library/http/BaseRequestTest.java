/*
 * Robolectric tests of BaseRequest with BaseApp as the application. Each builds an anonymous
 * subclass whose addDefaultParams adds nothing, so only the test's own values reach the params
 * map. One test checks that addParams stores an encrypted key and an AES-encrypted body; the other
 * checks that addHeader reaches the headers that Volley reads.
 */
package com.zalvetec.library.http;

import static org.junit.Assert.assertEquals;

import com.zalvetec.library.app.BaseApp;
import com.zalvetec.library.utils.AndroidAESUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BaseRequestTest {

	@Test
	public void addParamsEncryptsKeyWithTheAppPublicKeyAndBodyWithAes() throws Exception {
		BaseRequest<String> request = new BaseRequest<String>("http://localhost/", null, null) {
			@Override
			public void addDefaultParams(Map<String, String> params) {
			}
		};
		String json = "{\"phone\":\"13812345678\"}";
		request.addParams(json, "0123456789abcdef");

		Map<String, String> params = request.getParams();
		// The key field is Base64, and 128 decoded bytes is one block of a 1024-bit RSA key,
		// unlike the 16-character AES key passed in.
		assertEquals(128, android.util.Base64.decode(params.get("key"), android.util.Base64.DEFAULT).length);
		// The body decrypts back to the exact JSON with the AES key that was passed to addParams.
		assertEquals(json, AndroidAESUtils.decrypt(params.get("params"), "0123456789abcdef"));
	}

	@Test
	public void addedHeadersGoToVolley() throws Exception {
		BaseRequest<String> request = new BaseRequest<String>("http://localhost/", null, null) {
			@Override
			public void addDefaultParams(Map<String, String> params) {
			}
		};
		request.addHeader("Accept-Language", "zh-CN");
		assertEquals("zh-CN", request.getHeaders().get("Accept-Language"));
	}
}
