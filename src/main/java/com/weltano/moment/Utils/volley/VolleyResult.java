/*
 * Wraps one Volley call for a screen or service. Each Start method first checks for an available
 * active network. If there is none, it reports failure through the callback and never queues a
 * request; otherwise it hands the url, body data and this object's shared listeners to the
 * VolleyUtil singleton. Successful string or JSON replies are parsed into a Result. A code equal
 * to Constant.TOKEN_IS_OUT_OF_DATE wipes local data through ClearAllDatas instead of reaching the
 * caller, and any other non-empty reply goes to Success as raw text. Volley errors become one
 * fixed message per error class and go to Fail. Build the object with the fields the chosen Start
 * method reads, then call that method.
 */
package com.weltano.moment.Utils.volley;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Preferences;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Session.Util.LogoutHelper;
import com.weltano.moment.Utils.ClearAllDatas;
import com.weltano.moment.Utils.UserMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 使用volley获取结果,但是对token过期处理
 */
public class VolleyResult {

    /**
     * Any Context despite the name; it is used for the connectivity check, to obtain the
     * VolleyUtil singleton, and by ClearAllDatas when the token has expired.
     */
    private Context activity;
    private String url;
    /**
     * Starts as an empty map, so the constructors without a map still give a non-null map: JSON
     * POSTs from it then send {} and DELETE appends no query string.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * Only the first constructor sets this, and only
     * StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic reads it; otherwise it
     * stays null.
     */
    private String json;
    /**
     * Receives the outcome of a request. When the token-expired code is seen, neither Success nor
     * Fail is called.
     */
    private VolleyResultCallBack callBack;

    /**
     * Intended for the JSON-body POST; map keeps its empty default.
     */
    public VolleyResult(Activity _activity, String _url, String _json, VolleyResultCallBack _callBack) {
        this.activity = _activity;
        this.url = _url;
        this.json = _json;
        this.callBack = _callBack;
    }

    /**
     * Enough for GET, which reads only url; map stays empty and json stays null.
     */
    public VolleyResult(Context _activity, String _url, VolleyResultCallBack _callBack) {
        this.activity = _activity;
        this.url = _url;
        this.callBack = _callBack;
    }

    /**
     * Replaces the default empty map; used by the form POST, JSON-from-map POST and DELETE
     * methods, which all read map.
     */
    public VolleyResult(Context _activity, String _url, Map<String, String> _map, VolleyResultCallBack _callBack) {
        this.activity = _activity;
        this.url = _url;
        this.map = _map;
        this.callBack = _callBack;
    }

    /**
     * 使用GET方式获取数据
     */
    public void StartUseGetMethodToAchieveData() {
        // When offline, Fail runs synchronously on the calling thread and nothing is queued.
        if (!isNetworkConnected(activity)) {
            callBack.Fail("无网络连接");
        } else {
            // The singleton keeps the Context from its first creation; the argument passed here
            // only matters on that first call.
            VolleyUtil.getInstance(activity).
                    UseGetMethodToAchieveStringVolleyResult(
                            url,
                            stringListener,
                            errorListener
                    );
        }
    }

    /**
     * 使用POST方式获取String类型返回值
     */
    public void StartUsePostMethodToAchieveStringData() {
        if (!isNetworkConnected(activity)) {
            callBack.Fail("无网络连接");
        } else {
            VolleyUtil.getInstance(activity).
                    UsePostMethodToAchieveStringVolleyResult(
                            url,
                            stringListener,
                            errorListener,
                            map
                    );
        }
    }

    /**
     * 使用POST方式获取String类型返回值
     */
    public void StartUsePostMethodToAchieveStringDataAndHttpBasic() {
        if (!isNetworkConnected(activity)) {
            callBack.Fail("无网络连接");
        } else {
            // Sends the same form map as the plain POST; both VolleyUtil methods build the same
            // request with the token header.
            VolleyUtil.getInstance(activity).
                    UsePostMethodToAchieveStringVolleyResultAndHttpBasic(
                            url,
                            stringListener,
                            errorListener,
                            map
                    );
        }
    }

    /**
     * 使用POST方式获取JsonObject类型返回值
     */
    public void StartUsePostMethodToAchieveJsonObjectData() {
        if (!isNetworkConnected(activity)) {
            callBack.Fail("无网络连接");
        } else {
            VolleyUtil.getInstance(activity).
                    UsePostMethodToAchieveJsonObjectVolleyResult(
                            url,
                            jsonObjectListener,
                            errorListener,
                            map
                    );
        }
    }

    /**
     * 使用POST方式获取JsonObject类型返回值
     */
    public void StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic() {
        if (!isNetworkConnected(activity)) {
            callBack.Fail("无网络连接");
        } else {
            // Unlike the plain JSON POST, the VolleyUtil method used here also stores any token
            // the server returns in a response header.
            VolleyUtil.getInstance(activity).
                    UsePostMethodToAchieveJsonObjectVolleyResultAndHttpBasic(
                            url,
                            jsonObjectListener,
                            errorListener,
                            map
                    );
        }
    }

    /**
     * 使用POST方式上传json数据并且获取json格式返回值
     */
    public void StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic() {
        if (!isNetworkConnected(activity)) {
            callBack.Fail("无网络连接");
        } else {
            // The json string becomes the request body; map is not read on this path.
            VolleyUtil.getInstance(activity).
                    UsePostMethodRequestJsonToAchieveJsonObjectVolleyResultAndHttpBasic(
                            url,
                            jsonObjectListener,
                            errorListener,
                            json
                    );
        }
    }

    /**
     * 使用DELETE方式删除数据并获取返回值
     */
    public void StartUseDeleteMethodToDeleteData() {
        if (!isNetworkConnected(activity)) {
            callBack.Fail("无网络连接");
        } else {
            // VolleyUtil appends the map entries to the URL as an encoded query string.
            VolleyUtil.getInstance(activity).
                    UseDeleteMethodToDeleteData(
                            url,
                            stringListener,
                            errorListener,
                            map
                    );
        }
    }

    /**
     * 成功的回调
     */
    private Response.Listener<String> stringListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            // TextUtils.isEmpty treats both null and a zero-length body as no data.
            if (TextUtils.isEmpty(s)) {
                callBack.Fail("暂无数据");
            } else {
                // Only the code is read from Result here; Success still receives the unparsed
                // string, so callers parse it themselves.
                Result result = JSON.parseObject(s, Result.class);
                // On the expired code, local data is deleted and the callback is left uncalled, so
                // the caller never sees completion for this request.
                if (Constant.TOKEN_IS_OUT_OF_DATE == result.getCode()) {
                    //token登录超时
                    ClearAllDatas.DeleteAll(activity);
                } else {
                    callBack.Success(s);
                }
            }
        }
    };

    /**
     * 成功的回调
     */
    private Response.Listener<JSONObject> jsonObjectListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            // Same checks as stringListener, applied to the serialized JSON object.
            if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
                callBack.Fail("暂无数据");
            } else {
                Result result = JSON.parseObject(jsonObject.toString(), Result.class);
                if (Constant.TOKEN_IS_OUT_OF_DATE == result.getCode()) {
                    //token登录超时
                    ClearAllDatas.DeleteAll(activity);
                } else {
                    // The object is re-serialized so callers of both listeners get the same
                    // String-based Success signature.
                    callBack.Success(jsonObject.toString());
                }
            }
        }
    };

    /**
     * 失败的回调
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Every Volley failure ends up here as a message string, including a timeout after the
            // single attempt the retry policy allows.
            callBack.Fail(VolleyError2Str(volleyError));
        }
    };

    /**
     * 检查网络连接
     */
    private boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, and that case
            // counts as offline.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        // A null context is also treated as offline, so the Start methods then report failure
        // without sending anything.
        return false;
    }

    /**
     * 将错误码转换成字符串
     */
    private String VolleyError2Str(VolleyError volleyError) {
        // This default is kept for a null error.
        String errorString = "未知错误";
        if (volleyError != null) {
            // The first matching instanceof wins, so the order of these checks decides the message
            // for error classes that extend one another.
            if (volleyError instanceof ServerError) {
                errorString = "服务器错误";
            } else if (volleyError instanceof TimeoutError) {
                errorString = "连接超时，请检查网络后重试";
            } else if (volleyError instanceof AuthFailureError) {
                errorString = "用户认证失败，请重新登录";
            } else if (volleyError instanceof NetworkError) {
                errorString = "网络连接失败";
            } else if (volleyError instanceof NoConnectionError) {
                errorString = "无网络连接";
            } else if (volleyError instanceof ParseError) {
                errorString = "数据转换错误";
            } else {
                // Any other VolleyError subclass gets the same message as a null error.
                errorString = "未知错误";
            }
        }
        return errorString;
    }

    /**
     * 退出登录并退出应用
     */
    private void ExitAndLogin() {
        //清楚用户数据
        UserMessage.getInstance().clear();
        //清除数据库会话
        AppApplication.getInstances().getDaoSession().clear();

        // The persisted token is cleared only after the in-memory user data and the database
        // session.
        Preferences.saveUserToken("");

        //注销网易云信
        NIMClient.getService(AuthService.class).logout();
        // All local session state is cleared before the IM service logout, the app-level logout
        // and the final exit.
        LogoutHelper.logout();
        //这里执行应用退出操作
        //退出并且关闭应用程序
        AppApplication.getInstances().exit();
    }
}
