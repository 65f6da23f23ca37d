/*
 * Volley request base that collects form parameters and headers in maps and hands typed responses
 * to an optional listener. Callers fill params directly through addParam, or encrypted through
 * addParams. Volley then calls getParams, which lets the subclass add its default parameters just
 * before the map is returned. Subclasses must supply addDefaultParams.
 */
package com.zalvetec.library.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.synotix.logutils.LogUtil;
import com.zalvetec.library.utils.AndroidAESUtils;
import com.zalvetec.library.utils.Base64;
import com.zalvetec.library.utils.MapUtils;
import com.zalvetec.library.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> extends Request<T> {
    /**
     * getMethod reads this field, not the method passed to a constructor; it starts as POST and
     * only setMethod changes it.
     */
    private int method = Method.POST;
    /**
     * Caller-chosen tag that stays -1 until setRequestTag; this class never reads it itself.
     */
    private int requestTag = -1;

    private final Map<String, String> params = new HashMap<String, String>();
    private final Response.Listener<T> mListener;
    private final Map<String, String> mHeaders = new HashMap<String, String>();
    private final String PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJwF4iYJzwAGg5YNnxNrUGwtE7k7" +
            "+tCgzq/TrYNYKooc2ztZWDtlE61Mp03K7CKM9zY4zngFfLr3wvjFexilGxz9zF1YDfodGJUqwib/hi6y4hWLtCQE" +
            "DuwemsltxY5keA99+KURU129HtcqXdj6s2FpVKQmLld4S3phtSlFtRzQIDAQAB";

    public BaseRequest(String url,
                       Response.Listener<T> listenr,
                       Response.ErrorListener errlistener) {
        // Passes GET as the method to the superclass.
        this(Method.GET, url, listenr, errlistener);
    }

    public BaseRequest(int method, String url,
                       Response.Listener<T> listenr,
                       Response.ErrorListener errlistener) {
        super(method, url, errlistener);
        mListener = listenr;
        LogUtil.d(url);
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    public void setRequestTag(int requestTag) {
        this.requestTag = requestTag;
    }

    public int getRequestTag() {
        return requestTag;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    @Override
    public int getMethod() {
        return method;
    }

    @Override
    protected String getParamsEncoding() {
        return super.getParamsEncoding();
    }

    /**
     * Builds a new policy on every call: 15 * 1000 = 15000 ms socket timeout with zero retries, so
     * a timed-out request fails on its first attempt.
     */
    @Override
    public RetryPolicy getRetryPolicy() {
        //Retries:0 Backoff Multiplier:1f
        return new DefaultRetryPolicy(15 * 1000, 0, 1f);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the live map, so headers added through addHeader after this call still appear in
        // it.
        return mHeaders;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        // Defaults are added only when something was already put. A request with no params falls
        // back to the superclass result, which Volley leaves null, and gets no defaults. Each call
        // re-puts the defaults, and the HashMap overwrites duplicate keys.
        if (!MapUtils.isEmpty(params)) {
            addDefaultParams(params);
            LogUtil.d(params);
            return params;
        }

        return super.getParams();
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) mListener.onResponse(response);
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    public void addParams(String jsonObjectInStr,String random){
        try {
            // The caller's random string is the AES key for the JSON text. It is also
            // RSA-encrypted with PUB_KEY and Base64-encoded, and the two results go out as the
            // fields key and params. If a step throws, the trace is printed and a field already
            // put stays in the map.
            params.put("key", Base64.encode(RSAUtils.encryptByPublicKey(random.getBytes(),PUB_KEY)));
            params.put("params", AndroidAESUtils.encrypt(jsonObjectInStr,random));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void addParam(String key, Object value) {
        // A null or empty key is ignored. Values go through String.valueOf, so a null value is
        // stored as the text null.
        if (!TextUtils.isEmpty(key)){
            params.put(key, String.valueOf(value));
        }
    }

    public void delParams(String key) {
        if (params.containsKey(key)) {
            params.remove(key);
        }
    }

    public void clearParams() {
        if (!MapUtils.isEmpty(params)) {
            params.clear();
        }
    }

    /**
     * Called from getParams with the live map just before it is returned; entries put here become
     * request parameters.
     */
    public abstract void addDefaultParams(Map<String, String> params);

    public boolean containsKey(Object object) {
        return params.containsKey(object);
    }
}
