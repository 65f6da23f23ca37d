/*
 * Prepares request payloads for the server. encryptParams appends a timestamp and an MD5 check
 * value computed with a server key, then AES-encrypts the whole string with a key generated once
 * per process. encryptWithRSA encrypts text with the RSA public key and Base64-encodes the result.
 */
package com.zalvetec.search.comm;

import com.zalvetec.library.secure.AESCipher;
import com.zalvetec.library.secure.Base64;
import com.zalvetec.library.secure.Coder;
import com.zalvetec.library.secure.RSACipher;
import com.zalvetec.library.utils.MapUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CurveEncrypt {

    /**
     * RSA公钥key
     */
    private static final String PUBLICK_KEY = "";

    /**
     * AES的key
     */
    private static String AES_KEY = null;

    /**
     * 服务端MD5key
     */
    private static String SERVER_KEY = null;

    /**
     * 随机获得AES的key
     *
     * @throws Exception
     */
    public static String getRandomAESKey() throws Exception {
        // Generated on first use and cached in a static, so every payload in the process shares
        // one AES key.
        if (AES_KEY == null) {
            AES_KEY = AESCipher.generateAESKey();
        }
        return AES_KEY;
    }

    /**
     * RSA 公钥加密
     */
    public static String encryptWithRSA(String encryptStr) throws Exception {
        byte[] encryptBytes = RSACipher.encryptByPublicKey(encryptStr.getBytes("utf-8"), PUBLICK_KEY);
        return Base64.encode(encryptBytes);
    }

    /**
     * 参数加密
     */
    public static String encryptParams(Map<String, String> params) throws Exception {
        Map<String, String> paramMap = new HashMap<>();
        Iterator<Map.Entry<String, String>> it = paramMap.entrySet().iterator();
        while (it.hasNext()) {
        }
        StringBuilder builder = new StringBuilder();
        builder.append(MapUtils.mapToString(params, null));
        String time = "" + System.currentTimeMillis();
        builder.append("&time=" + time);
        String paramsWithTime = builder.toString();
        // The server key goes only into the hashed string, not the payload. If mapToString gives
        // a=1, the sent text is a=1&time=T&checkValue=MD5(a=1&time=T&MD5Key=K).
        String checkStr = paramsWithTime + "&MD5Key=" + SERVER_KEY;
        String checkValue = Coder.encryptMD5(checkStr);
        builder.append("&checkValue=").append(checkValue);
        String needEncrypt = builder.toString();
        String AESKey = CurveEncrypt.getRandomAESKey();
        return AESCipher.encryptWithBase64(needEncrypt, AESKey);
    }

}
