/*
 * Loads pages of list items from one endpoint by POST and hands each outcome to a single
 * registered listener. LoadChipsList asks for the first page. LoadMoreChipsList asks for a later
 * page and passes the crId of a given item where the first call passes an empty string. Both parse
 * the response's data field as a JSON array of Extension objects. Each request ends in exactly one
 * listener callback: a list, an empty notice or a failure. Nothing reaches the caller if no
 * listener is set when the response arrives.
 */
package com.weltano.moment.Main.Me.Controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 人群包内容列表Controller
 */
public class ChipsContentListController {


    /**
     * 自定义监听器
     */
    public interface ChipsContentListControllerListener {
        /**
         * Receives the complete first page. It is called only when the server returns code 200 and
         * the array has at least one element.
         */
        void onLoadChipsList(List<Extension> mData);

        /**
         * Receives only the newly fetched page, never the items already shown, so the caller must
         * append them itself.
         */
        void onLoadMoreChipsList(List<Extension> mData);

        /**
         * Called when the code is 200 but the data is blank or parses to a null or empty array.
         * The message differs between first-page and load-more requests.
         */
        void onLoadDataIsEmpty(String msg);

        /**
         * Called with the server's msg on a non-200 code, with a fixed fallback when that msg is
         * blank, or with the transport error text from Fail.
         */
        void onLoadFail(String msg);
    }

    /**
     * The listener is read when each response arrives, not when the request starts. Replacing or
     * clearing it redirects or drops any results still in flight.
     */
    private ChipsContentListControllerListener listener;

    public void setChipsContentListControllerListener(ChipsContentListControllerListener listener) {
        this.listener = listener;
    }

    /**
     * 获取人群包购买记录内容已上传数据
     */
    public void LoadChipsList(final Context context, int pageSize) {
        // A fresh list is built for every request and given whole to the listener, so separate
        // requests never share items.
        final List<Extension> mData = new ArrayList<>();

        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getCrowdContentList,
                Params.getCrowdContentList("", pageSize), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // Two separate checks lead to the same empty notice: a blank data string here,
                    // and a data string that parses to a null or empty array at the next check.
                    if (TextUtils.isEmpty(response.getData())) {
                        if (listener != null) {
                            listener.onLoadDataIsEmpty("暂无购买记录");
                        }
                    } else {
                        JSONArray array = JSON.parseArray(response.getData());
                        if (array == null || array.isEmpty()) {
                            if (listener != null) {
                                listener.onLoadDataIsEmpty("暂无购买记录");
                            }
                            // The early return skips the loop and the list callback, so an empty
                            // page never reaches onLoadChipsList.
                            return;
                        }
                        // Each element is serialized back to text and parsed as an Extension. A
                        // three-element array therefore gives a list of three, in server order.
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            Extension extension = JSON.parseObject(obj.toString(), Extension.class);
                            mData.add(extension);
                        }
                        if (listener != null) {
                            listener.onLoadChipsList(mData);
                        }
                    }
                } else {
                    if (listener != null) {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("获取记录失败");
                        } else {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    listener.onLoadFail(error_message);
                }
            }
        });
        // The request is only sent here. Success or Fail runs later, after this method has already
        // returned.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 加载更多记录
     */
    public void LoadMoreChipsList(final Context activity, int pageSize, final Extension extension) {

        // The extension parameter must be non-null, because its crId is read while the request is
        // built.
        final List<Extension> mData = new ArrayList<>();

        VolleyResult volleyResult = new VolleyResult(activity, Urls.UserInfoUrl + Urls.getCrowdContentList,
                Params.getCrowdContentList(extension.getCrId(), pageSize), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);

                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())) {
                        if (listener != null) {
                            listener.onLoadDataIsEmpty("暂无更多数据");
                        }
                    } else {
                        JSONArray array = JSON.parseArray(response.getData());
                        if (array == null || array.isEmpty()) {
                            if (listener != null) {
                                listener.onLoadDataIsEmpty("暂无更多数据");
                            }
                            return;
                        }
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // This local variable shadows the extension parameter, so the item
                            // passed in is neither read nor changed inside the loop.
                            Extension extension = JSON.parseObject(obj.toString(), Extension.class);
                            mData.add(extension);
                        }
                        if (listener != null) {
                            listener.onLoadMoreChipsList(mData);
                        }
                    }
                } else {
                    if (listener != null) {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("获取更多记录失败");
                        } else {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    listener.onLoadFail(error_message);
                }
            }
        });
        // Like the first-page call, this sends a POST and returns right away. The result arrives
        // through the listener.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
}
