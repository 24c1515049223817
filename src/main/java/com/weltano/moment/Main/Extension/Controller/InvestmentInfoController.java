/*
 * Fetches the investment activity list for a uid in pages, sending uid, the last crId and the page
 * size with each request, and delivers the parsed Extension list to one listener. LoadList and
 * LoadMoreList build the same request. LoadList sends non-empty results to onLoadList and
 * LoadMoreList sends them to onLoadMoreList, and their empty-result texts differ. In LoadMoreList
 * the listener null check wraps the whole parse, so with no listener the response data is not
 * parsed at all; LoadList parses first and checks the listener only before each call.
 */
package com.weltano.moment.Main.Extension.Controller;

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
 * Loads the investment activity list for a uid, page by page. The caller passes the last crId and
 * the page size.
 */
public class InvestmentInfoController {

    /**
     * Read at response time, so setting or clearing it while a request is in flight changes which
     * listener is notified.
     */
    private InvestmentInfoControllerListener listener;

    // 设置监听
    public void setInvestmentInfoControllerListener(InvestmentInfoControllerListener listener) {
        this.listener = listener;
    }

    // 加载投资动态信息
    public void LoadList(final Context mContext, String uid, String lastCrId, int pageSize) {
        // A new list for each call, captured by the callback and handed over whole to onLoadList.
        final List<Extension> tempList = new ArrayList<>();
        // uid, lastCrId and pageSize are passed to Params.investmentInfoList unchanged.
        VolleyResult info = new VolleyResult(mContext, Urls.UserInfoUrl + Urls.getCrowdContentList, Params.investmentInfoList(uid, lastCrId, pageSize), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result rs = JSON.parseObject(result, Result.class);
                if (200 == rs.getCode()) {
                    // Two empty cases give the same no-list-data text: blank data, and an array
                    // with no elements such as [].
                    if (TextUtils.isEmpty(rs.getData())) {
                        if (InvestmentInfoController.this.listener != null) {
                            InvestmentInfoController.this.listener.onLoadDataIsEmpty("暂无列表数据");
                        }
                    } else {
                        JSONArray array = JSON.parseArray(rs.getData());
                        if (array == null || array.isEmpty()) {
                            if (InvestmentInfoController.this.listener != null) {
                                InvestmentInfoController.this.listener.onLoadDataIsEmpty("暂无列表数据");
                            }
                        } else {
                            // Each JSONObject is re-serialized and parsed into an Extension, so an
                            // array of 5 objects yields a list of 5 in the same order.
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Extension extension = JSON.parseObject(object.toString(), Extension.class);
                                tempList.add(extension);
                            }
                            if (InvestmentInfoController.this.listener != null) {
                                InvestmentInfoController.this.listener.onLoadList(tempList);
                            }
                        }
                    }
                } else {
                    if (InvestmentInfoController.this.listener != null) {
                        // Non-200 codes use the server msg, or the list-failed-to-load text when
                        // msg is empty.
                        if (TextUtils.isEmpty(rs.getMsg())) {
                            InvestmentInfoController.this.listener.onLoadFail("列表加载失败");
                        } else {
                            InvestmentInfoController.this.listener.onLoadFail(rs.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (InvestmentInfoController.this.listener != null) {
                    // Transport failures get the same fallback as non-200 codes.
                    if (TextUtils.isEmpty(error_message)) {
                        InvestmentInfoController.this.listener.onLoadFail("列表加载失败");
                    } else {
                        InvestmentInfoController.this.listener.onLoadFail(error_message);
                    }
                }
            }
        });
        // Starts the request; its outcome arrives through the callback above.
        info.StartUsePostMethodToAchieveJsonObjectData();
    }

    // 加载投资动态更多数据
    public void LoadMoreList(final Context mContext, String uid, String lastCrId, int pageSize) {
        final List<Extension> tempList = new ArrayList<>();
        // Same URL and same Params.investmentInfoList call as LoadList; only the caller's
        // arguments make this request differ.
        VolleyResult info = new VolleyResult(mContext, Urls.UserInfoUrl + Urls.getCrowdContentList, Params.investmentInfoList(uid, lastCrId, pageSize), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result rs = JSON.parseObject(result, Result.class);
                if (200 == rs.getCode()) {
                    // Here the listener check sits outside the parse, so a null listener skips
                    // parsing entirely instead of parsing and then discarding the result.
                    if (InvestmentInfoController.this.listener != null) {
                        if (TextUtils.isEmpty(rs.getData())) {
                            // Empty results here carry the no-more-data text rather than
                            // LoadList's no-list-data text.
                            InvestmentInfoController.this.listener.onLoadDataIsEmpty("暂无更多数据");
                        } else {
                            JSONArray array = JSON.parseArray(rs.getData());
                            if (array == null || array.isEmpty()) {
                                InvestmentInfoController.this.listener.onLoadDataIsEmpty("暂无更多数据");
                            } else {
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    Extension extension = JSON.parseObject(object.toString(), Extension.class);
                                    tempList.add(extension);
                                }
                                InvestmentInfoController.this.listener.onLoadMoreList(tempList);
                            }
                        }
                    }
                } else {
                    // Failure handling matches LoadList exactly, fallback text included.
                    if (InvestmentInfoController.this.listener != null) {
                        if (TextUtils.isEmpty(rs.getMsg())) {
                            InvestmentInfoController.this.listener.onLoadFail("列表加载失败");
                        } else {
                            InvestmentInfoController.this.listener.onLoadFail(rs.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (InvestmentInfoController.this.listener != null) {
                    if (TextUtils.isEmpty(error_message)) {
                        InvestmentInfoController.this.listener.onLoadFail("列表加载失败");
                    } else {
                        InvestmentInfoController.this.listener.onLoadFail(error_message);
                    }
                }
            }
        });
        info.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * Controller监听接口
     */
    public interface InvestmentInfoControllerListener {
        /**
         * Receives no-list-data from LoadList or no-more-data from LoadMoreList.
         */
        void onLoadDataIsEmpty(String msg);

        /**
         * Receives the server msg, the transport error or the fallback text, never an empty
         * string.
         */
        void onLoadFail(String msg);

        /**
         * Receives a non-empty list from LoadList, while onLoadMoreList below receives one from
         * LoadMoreList.
         */
        void onLoadList(List<Extension> list);

        void onLoadMoreList(List<Extension> list);
    }
}
