/*
 * Sends authenticated JSON POSTs through one Volley queue held by a lazily created singleton. The
 * success listener unwraps the {code, msg, data} envelope and uses fastjson to convert data into
 * the caller's class; network and HTTP failures go to the error listener. The requestId is echoed
 * in every callback and set as the request tag, so one listener can serve several requests.
 */
package com.weltano.moment.Utils.volley;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.weltano.moment.AppApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第二种请求工具：调用方自带 token，返回的 {code, msg, data} 中 data 直接解析成调用方给的类。
 * code 为 200 时回调 onResponse(requestId, 解析后的对象)，其余 code 或网络错误回调 onResponseErr。
 */
public class VolleyHelper {

    private static VolleyHelper instance;
    private RequestQueue requestQueue;

    public interface IVolleyHelper {
        void onResponse(String requestId, Object reponse);

        void onResponseErr(String requestId, int code, String msg);
    }

    public static synchronized VolleyHelper getInstance() {
        if (instance == null) {
            instance = new VolleyHelper();
        }
        return instance;
    }

    /**
     * Uses the application context so the queue outlives any single screen.
     */
    private VolleyHelper() {
        requestQueue = Volley.newRequestQueue(AppApplication.getInstances());
    }

    /**
     * POST 一个 JSON 请求体；token 放在请求头 token 中
     */
    public void postJsonObjectRequest(final String requestId, String url, final String token, JSONObject body,
                                      final Class<?> clazz, final IVolleyHelper listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing code becomes -1 and goes to onResponseErr together with the
                        // msg field.
                        int code = response.optInt("code", -1);
                        if (code == 200) {
                            // An absent key and JSONObject.NULL both count as no data; an object
                            // or array is turned back into JSON text for fastjson.
                            String data = response.isNull("data") ? null : response.opt("data").toString();
                            Object entity = null;
                            // With empty data the listener still gets onResponse, with a null
                            // entity.
                            if (!TextUtils.isEmpty(data)) {
                                try {
                                    entity = JSON.parseObject(data, clazz);
                                } catch (Exception e) {
                                    // A parse failure reports the server's 200 code with a local
                                    // message, and the return keeps onResponse from firing as
                                    // well.
                                    listener.onResponseErr(requestId, code, "数据解析失败");
                                    return;
                                }
                            }
                            listener.onResponse(requestId, entity);
                        } else {
                            listener.onResponseErr(requestId, code, response.optString("msg"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers timeouts, connection errors and non-2xx HTTP statuses alike, using the
                // same -1 as a missing code.
                listener.onResponseErr(requestId, -1, "网络请求失败");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                if (token != null) {
                    headers.put("token", token);
                }
                return headers;
            }
        };
        request.setTag(requestId);
        // Sets a 30-second timeout and no retries, so Volley itself never sends the POST twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(request);
    }
}
