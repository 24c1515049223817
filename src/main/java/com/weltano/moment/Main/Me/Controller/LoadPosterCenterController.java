/*
 * Fetches the poster list from the server and hands it to a listener as UserBean objects, either
 * as a first page or as a further page. Both load methods build a POST request from the same URL
 * and params builder and differ only in the lastId they send, the success callback they call and
 * the empty-list message. Each response is checked in the same order: the result code, then
 * whether there is data, then the array is parsed item by item. Outcomes reach the caller only
 * through the listener, which is read when the response arrives.
 */
package com.weltano.moment.Main.Me.Controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

import java.util.ArrayList;
import java.util.List;

/*
* 加载海报数据
* */

public class LoadPosterCenterController {

    /**
     * Optional receiver for every outcome; when it is null, results are dropped.
     */
    private LoadPosterCenterControllerListener listener;

    public void setLoadPosterCenterControllerListener(LoadPosterCenterControllerListener listener) {
        this.listener = listener;
    }

    //加载初始数据
    public void LoadPosterData(Context context, int pageSize){
        // Sends an empty lastId, so this request asks for the first page of pageSize items.
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getPosterList, Params.getPosterList("", pageSize), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // The whole body is read as a Result envelope, and only code 200 counts as
                // success.
                Result res = JSON.parseObject(result, Result.class);
                if (res.getCode() == 200) {
                    // A 200 with empty data is reported as an empty list, not as an error.
                    if (TextUtils.isEmpty(res.getData())) {
                        if (listener != null){
                            listener.OnLoadPosterDataIsEmpty("暂无海报数据");
                        }
                    } else {
                        // This outer try catches a data string that is not a JSON array and
                        // reports a parse failure.
                        try {
                            JSONArray list = JSON.parseArray(res.getData());
                            // A valid but empty array, such as "[]", takes the same empty path as
                            // missing data.
                            if (list == null || list.isEmpty()) {
                                if (listener != null){
                                    listener.OnLoadPosterDataIsEmpty("暂无海报数据");
                                }
                            } else {
                                // Items are converted one at a time, so the list keeps the
                                // server's order.
                                List<UserBean> mData = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    JSONObject jo = list.getJSONObject(i);
                                    try {
                                        UserBean user = JSON.parseObject(jo.toString(), UserBean.class);
                                        mData.add(user);
                                    } catch (Exception ex) {
                                        if (listener != null){
                                            listener.OnLoadPosterDataFail("解析数据失败");
                                        }
                                        // One bad item ends the whole callback, so the listener
                                        // gets a failure and never a partial list.
                                        return;
                                    }
                                }
                                // Only here does a full, non-empty list reach the listener,
                                // through the first-page callback.
                                if (listener != null){
                                    listener.OnLoadPosterDataSuccess(mData);
                                }
                            }
                        } catch (Exception ex) {
                            if (listener != null){
                                listener.OnLoadPosterDataFail("解析数据失败");
                            }
                        }
                    }
                } else {
                    // A non-200 result passes on the server's message when it has one, otherwise a
                    // default text.
                    if (TextUtils.isEmpty(res.getMsg())) {
                        if (listener != null){
                            listener.OnLoadPosterDataFail("加载数据失败");
                        }
                    } else {
                        if (listener != null){
                            listener.OnLoadPosterDataFail(res.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // Request-level failures reuse the same fail callback, so the caller cannot tell
                // them apart from a parse or server error.
                if (listener != null){
                    listener.OnLoadPosterDataFail(error_message);
                }
            }
        });
        // Starts the POST; the result arrives later in the callback above.
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    //加载更多数据
    public void LoadMorePosterData(Context context,String lastId, int pageSize){
        // Same endpoint as the first load, but the caller's lastId marks where the next page
        // starts.
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getPosterList, Params.getPosterList(lastId, pageSize), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result res = JSON.parseObject(result, Result.class);
                if (res.getCode() == 200) {
                    // An empty page here uses its own message, so the caller can tell that there
                    // are no more posters, as opposed to none at all.
                    if (TextUtils.isEmpty(res.getData())) {
                        if (listener != null){
                            listener.OnLoadPosterDataIsEmpty("暂无更多海报数据");
                        }
                    } else {
                        try {
                            JSONArray list = JSON.parseArray(res.getData());
                            if (list == null || list.isEmpty()) {
                                if (listener != null){
                                    listener.OnLoadPosterDataIsEmpty("暂无更多海报数据");
                                }
                            } else {
                                List<UserBean> mData = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    JSONObject jo = list.getJSONObject(i);
                                    try {
                                        UserBean user = JSON.parseObject(jo.toString(), UserBean.class);
                                        mData.add(user);
                                    } catch (Exception ex) {
                                        if (listener != null){
                                            listener.OnLoadPosterDataFail("解析数据失败");
                                        }
                                        // As in the first load, one bad item drops the whole page.
                                        return;
                                    }
                                }
                                if (listener != null){
                                    // Pages after the first go to a separate callback, so the
                                    // caller can append them instead of replacing the list.
                                    listener.OnLoadMorePosterDataSuccess(mData);
                                }
                            }
                        } catch (Exception ex) {
                            if (listener != null){
                                listener.OnLoadPosterDataFail("解析数据失败");
                            }
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(res.getMsg())) {
                        if (listener != null){
                            listener.OnLoadPosterDataFail("加载数据失败");
                        }
                    } else {
                        if (listener != null){
                            listener.OnLoadPosterDataFail(res.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null){
                    listener.OnLoadPosterDataFail(error_message);
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /*
    * 接口
    * */
    public interface LoadPosterCenterControllerListener{
        //加载数据失败
        void OnLoadPosterDataFail(String message);
        //加载初始数据成功
        void OnLoadPosterDataSuccess(List<UserBean> list);
        //加载更多数据成功
        void OnLoadMorePosterDataSuccess(List<UserBean> list);
        //返回数据格式正常但是没有值
        void OnLoadPosterDataIsEmpty(String message);
    }

}
