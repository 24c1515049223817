/*
 * Fetches the earnings ranking as a list of Extension objects and delivers it to one listener.
 * LoadList and LoadMoreList send the same request to the same URL with no parameters and parse the
 * response the same way. They differ only in whether a non-empty list goes to onLoadList or to
 * onLoadMoreList. A 200 code with blank data or an empty array gives onLoadDataIsEmpty, and any
 * other code or a transport failure gives onLoadFail. The listener field is the only state the two
 * methods share.
 */
package com.weltano.moment.Main.Extension.Controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class ExtensionsListController {

    /**
     * Checked for null before every callback, at the time the response arrives.
     */
    private ExtensionsListControllerListener listener;

    // 设置监听
    public void setExtensionsListControllerListener(ExtensionsListControllerListener listener) {
        this.listener = listener;
    }

    // 加载收益排行列表
    public void LoadList(final Context mContext) {
        // A fresh list for each call, captured by that call's callback, so results of overlapping
        // calls stay apart; the listener receives this list object itself.
        final List<Extension> tempList = new ArrayList<>();
        VolleyResult volleyResult = new VolleyResult(mContext, Urls.UserInfoUrl + Urls.getGainRanking, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result rs = JSON.parseObject(result, Result.class);
                if (200 == rs.getCode()) {
                    if (TextUtils.isEmpty(rs.getData())) {
                        if (ExtensionsListController.this.listener != null) {
                            ExtensionsListController.this.listener.onLoadDataIsEmpty("暂无列表数据");
                        }
                    } else {
                        // Non-blank data can still hold zero elements, for example [], which is
                        // reported as empty just like blank data.
                        JSONArray array = JSON.parseArray(rs.getData());
                        if (array == null || array.isEmpty()) {
                            if (ExtensionsListController.this.listener != null) {
                                ExtensionsListController.this.listener.onLoadDataIsEmpty("暂无列表数据");
                            }
                        } else {
                            // Each element is turned back into a JSON string and parsed into an
                            // Extension, keeping server order; for example, an array of three
                            // objects yields a list of three Extensions in the same order.
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Extension extension = JSON.parseObject(object.toString(), Extension.class);
                                tempList.add(extension);
                            }
                            if (ExtensionsListController.this.listener != null) {
                                ExtensionsListController.this.listener.onLoadList(tempList);
                            }
                        }
                    }
                } else {
                    if (ExtensionsListController.this.listener != null) {
                        // A non-200 code with an empty msg falls back to the list-failed-to-load
                        // text.
                        if (TextUtils.isEmpty(rs.getMsg())) {
                            ExtensionsListController.this.listener.onLoadFail("列表加载失败");
                        } else {
                            ExtensionsListController.this.listener.onLoadFail(rs.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (ExtensionsListController.this.listener != null) {
                    // Transport failures get the same fallback when error_message is empty.
                    if (TextUtils.isEmpty(error_message)) {
                        ExtensionsListController.this.listener.onLoadFail("列表加载失败");
                    } else {
                        ExtensionsListController.this.listener.onLoadFail(error_message);
                    }
                }
            }
        });
        // Starts the request; the callback above receives its outcome.
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    // 获取下次加载数据
    public void LoadMoreList(final Context mContext) {
        final List<Extension> tempList = new ArrayList<>();
        // Same URL as LoadList and no parameters, so the server receives an identical request;
        // nothing here carries a page position.
        VolleyResult volleyResult = new VolleyResult(mContext, Urls.UserInfoUrl + Urls.getGainRanking, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result rs = JSON.parseObject(result, Result.class);
                if (200 == rs.getCode()) {
                    if (TextUtils.isEmpty(rs.getData())) {
                        if (ExtensionsListController.this.listener != null) {
                            ExtensionsListController.this.listener.onLoadDataIsEmpty("暂无列表数据");
                        }
                    } else {
                        JSONArray array = JSON.parseArray(rs.getData());
                        if (array == null || array.isEmpty()) {
                            if (ExtensionsListController.this.listener != null) {
                                ExtensionsListController.this.listener.onLoadDataIsEmpty("暂无列表数据");
                            }
                        } else {
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Extension extension = JSON.parseObject(object.toString(), Extension.class);
                                tempList.add(extension);
                            }
                            if (ExtensionsListController.this.listener != null) {
                                // This is the only step that differs from LoadList: the list goes
                                // to onLoadMoreList.
                                ExtensionsListController.this.listener.onLoadMoreList(tempList);
                            }
                        }
                    }
                } else {
                    if (ExtensionsListController.this.listener != null) {
                        if (TextUtils.isEmpty(rs.getMsg())) {
                            ExtensionsListController.this.listener.onLoadFail("列表加载失败");
                        } else {
                            ExtensionsListController.this.listener.onLoadFail(rs.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (ExtensionsListController.this.listener != null) {
                    if (TextUtils.isEmpty(error_message)) {
                        ExtensionsListController.this.listener.onLoadFail("列表加载失败");
                    } else {
                        ExtensionsListController.this.listener.onLoadFail(error_message);
                    }
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * Controller监听接口
     */
    public interface ExtensionsListControllerListener {
        /**
         * Receives the fixed no-list-data text; both methods use the same text.
         */
        void onLoadDataIsEmpty(String msg);

        void onLoadFail(String msg);

        /**
         * Called from LoadList with a non-empty list.
         */
        void onLoadList(List<Extension> list);

        /**
         * Called from LoadMoreList with a non-empty list.
         */
        void onLoadMoreList(List<Extension> list);
    }
}
