/*
 * Turns a Volley error into a user-facing message string from the app's resources. getMessage
 * tests the error type in a fixed order: timeouts first, then server and authorization failures,
 * whose HTTP response is read by handleServerError, then network and connection failures. Anything
 * else gets the generic error text.
 */
package com.zalvetec.search.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.synotix.logutils.LogUtil;
import com.zalvetec.library.utils.JSONUtils;
import com.zalvetec.search.R;

import org.json.JSONObject;

/**
 * 网络错误提示的友好提示
 */
public class ErrorHelper {

    public static String getMessage(Object error, Context context) {
        LogUtil.e(error);
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.http_server_off);
        } else if (isServerProblem(error)) {
            return handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.http_network_no);
        }
        return context.getResources().getString(R.string.http_error);
    }

    /**
     * 网络存在的问题
     *
     * @param error
     * @return
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * 服务器的问题
     *
     * @param error
     * @return
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * 处理服务器错误
     *
     * @param err
     * @param context
     */
    private static String handleServerError(Object err, Context context) {
        String data;
        // The cast holds because getMessage calls this only for ServerError or AuthFailureError,
        // which are both VolleyError subclasses.
        VolleyError error = (VolleyError) err;
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            // Only 401, 404 and 422 read the body, and other codes give the server-off text. For
            // example, a 422 with body {"error":"invalid code"} returns "invalid code".
            switch (response.statusCode) {
                case 401:
                case 404:
                case 422:
                    try {
                        // Bytes are decoded with the platform default charset. A body that is not
                        // JSON or lacks an error field falls back to the Volley error message.
                        JSONObject jsonObject = JSONUtils.toJSONObject(new String(response.data));
                        if (jsonObject != null && jsonObject.has("error")) {
                            data = String.valueOf(jsonObject.get("error"));
                        } else {
                            data = error.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = error.getMessage();
                    }
                    break;
                default:
                    data = context.getResources().getString(R.string.http_server_off);
            }
        } else {
            // With no response there is no status code, so the generic text is used.
            data = context.getResources().getString(R.string.http_error);
        }
        return data;
    }

}
