/*
 * Sends a Volley request whose response body is parsed with Gson into the class given at
 * construction, and adds a fixed set of client parameters. parseNetworkResponse decodes the bytes,
 * builds the bean, stamps a ResponseBean with this request's tag and attaches cache headers.
 * getDefaultParams builds the parameter map fresh on each call, so login changes show up in the
 * next request.
 */
package com.zalvetec.search.http;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.synotix.logutils.LogUtil;
import com.zalvetec.library.app.BaseAppInfo;
import com.zalvetec.library.http.BaseRequest;
import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.search.app.AppConstant;
import com.zalvetec.search.comm.LoginHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求数据
 */
public class JsonRequest<T> extends BaseRequest<T> {

    private Class<T> responseClazz;

    public JsonRequest(String url, Class<T> responseClazz,
                       Response.Listener<T> listener,
                       Response.ErrorListener errListener) {
        super(url, listener, errListener);
        setResponseClazz(responseClazz);
    }

    public JsonRequest(int method, String url, Class<T> responseClazz,
                       Response.Listener<T> listener,
                       Response.ErrorListener errListener) {
        super(method, url, listener, errListener);
        setResponseClazz(responseClazz);
    }

    public void setResponseClazz(Class<T> responseClazz) {
        this.responseClazz = responseClazz;
    }

    public Class<T> getResponseClazz() {
        return responseClazz;
    }

    /**
     * 响应数据解析成Bean
     *
     * @param response
     * @return
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String result = null;
        try {
            // The charset comes from the Content-Type header; if decoding with it fails, the bytes
            // are decoded with the platform default instead.
            result = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (Exception ex) {
            LogUtil.d(ex);
            result = new String(response.data);
        } finally {
            System.out.print(result);
        }
        T t = GsonUtils.jsonStringToBean(result, getResponseClazz());
        if (t instanceof ResponseBean) {
            ((ResponseBean) t).setResponseTag(getRequestTag());
        }
        // Cache headers from the response become the entry Volley may store for this URL.
        return Response.success(t, HttpHeaderParser.parseCacheHeaders(response));
    }


    /**
     * 默认的请求参数
     *
     * @param params
     */
    @Override
    public void addDefaultParams(Map<String, String> params) {
        Log.i("TAG", "??????????????............" + params);
        // putAll replaces same-named keys, so a caller's version=2.0 ends up as version=1.0.0.
        params.putAll(getDefaultParams());
    }

    /**
     * 默认的请求参数
     *
     * @return
     */
    public final Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // 默认的请求参数
        params.put("version", "1.0.0");
        params.put("osType", "android");
        params.put("osVersion", BaseAppInfo.getDeviceOsVersion());
        params.put("clientSeqId", BaseAppInfo.getDeviceId());
        // userId is sent only when a user id is stored, AppConstant.isUser is true and the
        // inherited containsKey("userId") check is false.
        if (!TextUtils.isEmpty(LoginHelper.getUserId()) && !containsKey("userId") && AppConstant.isUser)
            params.put("userId", LoginHelper.getUserId());
        // sid is added whenever one is stored, regardless of the user checks.
        if (!TextUtils.isEmpty(LoginHelper.getSid())) // sId
            params.put("sid", LoginHelper.getSid());
        return params;
    }

}
