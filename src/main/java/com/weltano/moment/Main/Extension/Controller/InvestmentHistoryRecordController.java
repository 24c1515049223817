/*
 * Fetches the user's purchase records in pages, sending the last record number and the page size
 * with each request, and parses the returned array into Extension objects for one listener.
 * LoadList and LoadMoreList build the same request from the same arguments. They differ in which
 * listener method receives a non-empty page, onLoadList or onLoadMoreList, and in the text given
 * for an empty result. A 200 code with blank data or an empty array gives onLoadDataIsEmpty, any
 * other code or a transport failure gives onLoadFail, and a null listener leaves the outcome
 * unreported.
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
 * Loads purchase records after lastInvestNo one page at a time. The caller chooses the page size, and
 * this controller keeps no paging state.
 */
public class InvestmentHistoryRecordController {

    /**
     * The only field; each callback reads it when the response arrives.
     */
    private InvestmentHistoryRecordControllerListener listener;

    // 设置监听
    public void setInvestmentHistoryRecordControllerListener(InvestmentHistoryRecordControllerListener listener) {
        this.listener = listener;
    }

    // 加载购买记录
    public void LoadList(final Context mContext, String lastInvestNo, int pageSize) {
        // New for each call and owned by that call's callback, so pages from two requests stay in
        // separate lists.
        final List<Extension> tempList = new ArrayList<>();
        // lastInvestNo and pageSize are passed to Params.getInvestHistoryRecord unchanged. Nothing here
        // checks the page size for zero or a negative value.
        VolleyResult info = new VolleyResult(mContext, Urls.UserInfoUrl + Urls.getInvestHistoryRecordList, Params.getInvestHistoryRecord(lastInvestNo, pageSize), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result rs = JSON.parseObject(result, Result.class);
                if (200 == rs.getCode()) {
                    // On a first load, blank data and an empty array are treated alike; both
                    // report the no-list-data text.
                    if (TextUtils.isEmpty(rs.getData())) {
                        if (InvestmentHistoryRecordController.this.listener != null) {
                            InvestmentHistoryRecordController.this.listener.onLoadDataIsEmpty("暂无列表数据");
                        }
                    } else {
                        JSONArray array = JSON.parseArray(rs.getData());
                        if (array == null || array.isEmpty()) {
                            if (InvestmentHistoryRecordController.this.listener != null) {
                                InvestmentHistoryRecordController.this.listener.onLoadDataIsEmpty("暂无列表数据");
                            }
                        } else {
                            // Each element is re-serialized with toString and parsed into an
                            // Extension, so a page of 10 elements gives a list of 10 in server
                            // order.
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Extension extension = JSON.parseObject(object.toString(), Extension.class);
                                tempList.add(extension);
                            }
                            if (InvestmentHistoryRecordController.this.listener != null) {
                                InvestmentHistoryRecordController.this.listener.onLoadList(tempList);
                            }
                        }
                    }
                } else {
                    if (InvestmentHistoryRecordController.this.listener != null) {
                        // An empty or null msg is replaced by the list-failed-to-load text.
                        if (TextUtils.isEmpty(rs.getMsg())) {
                            InvestmentHistoryRecordController.this.listener.onLoadFail("列表加载失败");
                        } else {
                            InvestmentHistoryRecordController.this.listener.onLoadFail(rs.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (InvestmentHistoryRecordController.this.listener != null) {
                    // Transport failures use the same fallback when their message is empty.
                    if (TextUtils.isEmpty(error_message)) {
                        InvestmentHistoryRecordController.this.listener.onLoadFail("列表加载失败");
                    } else {
                        InvestmentHistoryRecordController.this.listener.onLoadFail(error_message);
                    }
                }
            }
        });
        // Starts the request; its outcome arrives through the callback above.
        info.StartUsePostMethodToAchieveJsonObjectData();
    }

    // 加载更多数据
    public void LoadMoreList(final Context mContext, String lastInvestNo, int pageSize) {
        final List<Extension> tempList = new ArrayList<>();
        // Same URL and same Params.getInvestHistoryRecord call as LoadList, so this request
        // differs from LoadList's only through the lastInvestNo and pageSize passed in.
        VolleyResult info = new VolleyResult(mContext, Urls.UserInfoUrl + Urls.getInvestHistoryRecordList, Params.getInvestHistoryRecord(lastInvestNo, pageSize), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result rs = JSON.parseObject(result, Result.class);
                if (200 == rs.getCode()) {
                    // An empty page here gives the no-more-data text rather than LoadList's
                    // no-list-data text, so the listener receives different text for an empty
                    // first page and an empty later page.
                    if (TextUtils.isEmpty(rs.getData())) {
                        if (InvestmentHistoryRecordController.this.listener != null) {
                            InvestmentHistoryRecordController.this.listener.onLoadDataIsEmpty("暂无更多数据");
                        }
                    } else {
                        JSONArray array = JSON.parseArray(rs.getData());
                        if (array == null || array.isEmpty()) {
                            if (InvestmentHistoryRecordController.this.listener != null) {
                                InvestmentHistoryRecordController.this.listener.onLoadDataIsEmpty("暂无更多数据");
                            }
                        } else {
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Extension extension = JSON.parseObject(object.toString(), Extension.class);
                                tempList.add(extension);
                            }
                            if (InvestmentHistoryRecordController.this.listener != null) {
                                // Non-empty pages go to onLoadMoreList; failures still go to
                                // onLoadFail with the same texts as LoadList.
                                InvestmentHistoryRecordController.this.listener.onLoadMoreList(tempList);
                            }
                        }
                    }
                } else {
                    if (InvestmentHistoryRecordController.this.listener != null) {
                        if (TextUtils.isEmpty(rs.getMsg())) {
                            InvestmentHistoryRecordController.this.listener.onLoadFail("列表加载失败");
                        } else {
                            InvestmentHistoryRecordController.this.listener.onLoadFail(rs.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (InvestmentHistoryRecordController.this.listener != null) {
                    if (TextUtils.isEmpty(error_message)) {
                        InvestmentHistoryRecordController.this.listener.onLoadFail("列表加载失败");
                    } else {
                        InvestmentHistoryRecordController.this.listener.onLoadFail(error_message);
                    }
                }
            }
        });
        info.StartUsePostMethodToAchieveJsonObjectData();
    }
    /**
     * Controller监听接口
     */
    public interface InvestmentHistoryRecordControllerListener {
        /**
         * Receives either the no-list-data text or the no-more-data text, depending on which
         * method ran.
         */
        void onLoadDataIsEmpty(String msg);

        /**
         * Receives the server msg, the transport error or the fallback text; neither method passes
         * it an empty string.
         */
        void onLoadFail(String msg);

        /**
         * Receives a non-empty list from LoadList, while onLoadMoreList receives one from
         * LoadMoreList.
         */
        void onLoadList(List<Extension> list);

        void onLoadMoreList(List<Extension> list);
    }
}
