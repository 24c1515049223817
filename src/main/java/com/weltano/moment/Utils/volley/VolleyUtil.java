/*
 * Process-wide singleton that owns one Volley RequestQueue and builds and queues GET, form POST,
 * JSON POST and DELETE requests on it, plus image loads. Each request reads the current user token
 * from UserMessage when its headers are built. It sends that token in a "token" header, along with
 * an Accept header for JSON. Two variants also read a "token" response header and store it with
 * the current time, so later requests send the refreshed value. Every request gets a 30-second
 * timeout with no retries, and results go straight to the listeners the caller supplies.
 */
package com.weltano.moment.Utils.volley;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weltano.moment.Utils.BitmapCache.ImageCacheUtil;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UserMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyUtil {
    /**
     * Static and shared by every caller; the two request fields below hold only the most recently
     * built request and are overwritten on each call.
     */
    private static VolleyUtil volleyUtil;
    private static RequestQueue requestQueue;
    private static JsonObjectRequest jsonObjectRequest;
    private static StringRequest stringRequest;
    /**
     * The Context from the first getInstance call.
     */
    private Context context;
    /**
     * The last token put into a header; each getHeaders call overwrites it.
     */
    private String token;

    /**
     * Lazily creates the instance on the first call; later calls return that instance whatever
     * context is passed.
     */
    public static VolleyUtil getInstance(Context _context) {
        if (volleyUtil == null) {
            volleyUtil = new VolleyUtil(_context);
        }
        return volleyUtil;
    }

    private VolleyUtil(Context _context) {
        this.context = _context;
        // One queue for the process; all requests and image loads go through it.
        requestQueue = Volley.newRequestQueue(_context);
    }

    /**
     * 使用volley方式传递get请求，获取String数据
     */
    public void UseGetMethodToAchieveStringVolleyResult(String _url, Response.Listener<String> _listener, Response.ErrorListener _errorListener) {
        stringRequest = new StringRequest(
                Request.Method.GET,
                _url,
                _listener,
                _errorListener
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Read at send time on Volley's network thread, not when the request is built, so
                // a token stored from an earlier response is used.
                token = UserMessage.getInstance().GetUserToken();
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("token", token);
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on the network thread before delivery. A non-empty token header replaces
                // the stored token and records the current time, then the body is parsed as usual.
                String sessionid = response.headers.get("token");
                if (!TextUtils.isEmpty(sessionid)) {
                    UserMessage.getInstance().setUserToken(sessionid);
                    UserMessage.getInstance().setUserTokenTime(TimeUtil.GetNowTimeMillisecond());
                }
                return super.parseNetworkResponse(response);
            }
        };

        // 30000 ms initial timeout, 0 retries and backoff multiplier 1.0, so each request gets a
        // single attempt of up to 30 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, 1.0f));

        requestQueue.add(stringRequest);
    }

    /**
     * 使用volley方式传递Post请求，获取String数据
     */
    public void UsePostMethodToAchieveStringVolleyResult(String _url, Response.Listener<String> _listener, Response.ErrorListener _errorListener, final Map<String, String> map) {
        stringRequest = new StringRequest(
                Request.Method.POST,
                _url,
                _listener,
                _errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                token = UserMessage.getInstance().GetUserToken();
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("token", token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these pairs as the request body; a null or empty map sends
                // no body.
                return map;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, 1.0f));

        requestQueue.add(stringRequest);
    }

    /**
     * 使用volley方式传递Post请求，获取String数据
     */
    public void UsePostMethodToAchieveStringVolleyResultAndHttpBasic(String _url, Response.Listener<String> _listener, Response.ErrorListener _errorListener, final Map<String, String> map) {
        // Builds the same request as UsePostMethodToAchieveStringVolleyResult, with the members in
        // a different order.
        stringRequest = new StringRequest(
                Request.Method.POST,
                _url,
                _listener,
                _errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                token = UserMessage.getInstance().GetUserToken();
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("token", token);
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, 1.0f));

        requestQueue.add(stringRequest);
    }

    /**
     * 使用volley方式传递Post请求，获取Json数据
     */
    public void UsePostMethodToAchieveJsonObjectVolleyResult(String _url, Response.Listener<JSONObject> _listener, Response.ErrorListener _errorListener, Map<String, String> map) {

        // The map becomes the JSON body with every value kept as a string, so {uid=7} is sent as
        // {"uid":"7"}.
        JSONObject jsonObject = new JSONObject(map);

        jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                _url,
                jsonObject,
                _listener,
                _errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                token = UserMessage.getInstance().GetUserToken();
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("token", token);
                return headers;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 使用volley方式传递Post请求，获取Json数据
     */
    public void UsePostMethodToAchieveJsonObjectVolleyResultAndHttpBasic(String _url, Response.Listener<JSONObject> _listener, Response.ErrorListener _errorListener, Map<String, String> map) {

        // Same JSON body as the plain variant; the difference is the response-token handling
        // below.
        JSONObject jsonObject = new JSONObject(map);

        jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                _url,
                jsonObject,
                _listener,
                _errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                token = UserMessage.getInstance().GetUserToken();
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("token", token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                String sessionid = response.headers.get("token");
                if (!TextUtils.isEmpty(sessionid)) {
                    UserMessage.getInstance().setUserToken(sessionid);
                    UserMessage.getInstance().setUserTokenTime(TimeUtil.GetNowTimeMillisecond());
                }
                return super.parseNetworkResponse(response);
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 使用volley方式传递Post请求，获取Json数据
     */
    public void UsePostMethodRequestJsonToAchieveJsonObjectVolleyResultAndHttpBasic(String _url, Response.Listener<JSONObject> _listener, Response.ErrorListener _errorListener, String _json) {

        // If _json is not valid JSON, the exception is only printed and jsonObject stays null, and
        // the request is still queued with that null body.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                _url,
                jsonObject,
                _listener,
                _errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                token = UserMessage.getInstance().GetUserToken();
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("token", token);
                return headers;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 使用volley方式传递Delete请求，获取String数据
     */
    public void UseDeleteMethodToDeleteData(String _url, Response.Listener<String> _listener, Response.ErrorListener _errorListener, final Map<String, String> map) {
        stringRequest = new StringRequest(
                Request.Method.DELETE,
                _url,
                _listener,
                _errorListener) {
            @Override
            public String getUrl() {
                // Recomputed from the unmodified URL on every call, so the parameters are appended
                // once however often Volley asks for the URL; "items/del" with {id=5} becomes
                // "items/del?id=5".
                return appendQuery(super.getUrl(), map, getParamsEncoding());
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                token = UserMessage.getInstance().GetUserToken();
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("token", token);
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, 1.0f));

        requestQueue.add(stringRequest);
    }

    /**
     * Returns url with the map appended as an encoded query string; a null or empty map returns
     * url unchanged.
     */
    private static String appendQuery(String url, Map<String, String> map, String encoding) {
        if (map == null || map.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Uses '&' when url already has a query, so "list?page=1" with {q=a b} becomes
        // "list?page=1&q=a+b".
        sb.append(url.contains("?") ? '&' : '?');
        try {
            boolean first = true;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                // Both keys and values are URL-encoded in the given encoding, and pair order
                // follows the map's iteration order.
                sb.append(URLEncoder.encode(entry.getKey(), encoding));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), encoding));
            }
        } catch (UnsupportedEncodingException e) {
            // The encoding failure is wrapped as an unchecked exception because getUrl cannot
            // throw a checked one.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /**
     * 加载图片
     */
    public void LoadingPicture(String _url, ImageView _img, int _defaultImageResId, int _errorImageResId) {
        // A null or empty URL is ignored and the ImageView is left unchanged.
        if (!TextUtils.isEmpty(_url)) {
            ImageLoader mImageLoader = new ImageLoader(requestQueue, new ImageCacheUtil());
            // The listener shows the default resource while loading and the error resource if the
            // load fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(_img, _defaultImageResId, _errorImageResId);
            // Each call makes a new ImageLoader and cache, which share the singleton's request
            // queue.
            mImageLoader.get(_url, listener);
        }
    }

}
