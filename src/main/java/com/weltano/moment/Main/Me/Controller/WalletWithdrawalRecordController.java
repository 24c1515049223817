/*
 * Loads the wallet withdrawal record list page by page with a POST request and reports each
 * outcome to a single listener. LoadList restarts at page 1, and LoadMoreList requests whatever
 * page the shared counter holds. Both parse the response into a Result, turn its data array into
 * Extension objects and advance the counter only when a non-empty page arrives. Each response
 * reaches at most one callback: first page, appended page, empty, or failure. If no listener is
 * set when the response comes back, the result is dropped.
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
 * 我的钱包提现流水管理
 */

public class WalletWithdrawalRecordController {
    /**
     * onLoadList carries a fresh first page and onLoadMoreList carries a page to append;
     * onLoadDataIsEmpty and onLoadFail serve both loads with different text.
     */
    public interface WalletWithdrawalRecordControllerListener{
        void onLoadDataIsEmpty(String emptyMsg);
        void onLoadList(List<Extension> pretonductBeanList);
        void onLoadMoreList(List<Extension> pretonductBeanList);
        void onLoadFail(String failMsg);
    }

    public void setWalletWithdrawalRecordControllerListener(WalletWithdrawalRecordControllerListener walletWithdrawalRecordControllerListener) {
        listener = walletWithdrawalRecordControllerListener;
    }


    /**
     * This field is read inside each response callback, not captured when the request starts, so
     * replacing or clearing it before a reply arrives changes who hears that reply.
     */
    public WalletWithdrawalRecordControllerListener listener;

    /**
     * The next page number to request; it is shared by both load methods and changes only after a
     * successful non-empty page.
     */
    private int page = 1;

    public WalletWithdrawalRecordController() {
    }

    /**
     * Resets the counter before building the params, so this request always asks for page 1; a
     * non-empty reply then leaves page at 2 for the next LoadMoreList.
     */
    public void LoadList(Context context, int page_limit) {
        page = 1;
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getWalletListDraw, Params.getListAllCrowdRet(page, page_limit), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result mResult = JSON.parseObject(result, Result.class);
                if (200 == mResult.getCode()) {
                    // A code of 200 with blank data is reported as empty, not as a failure.
                    if (TextUtils.isEmpty(mResult.getData())) {
                        if (listener != null)
                            listener.onLoadDataIsEmpty("暂无列表数据");
                    } else {
                        JSONArray userJsArray = JSON.parseArray(mResult.getData());


                        // A null result from parsing and an empty array are both treated as "no
                        // data".
                        if (userJsArray != null && !userJsArray.isEmpty()) {
                            List<Extension> tempList = new ArrayList<Extension>();
                            for(int i = 0; i < userJsArray.size(); i++){
                                JSONObject jsUserObj = userJsArray.getJSONObject(i);
                                // Each element is serialized back to text and then mapped onto
                                // Extension.
                                Extension user = JSON.parseObject(jsUserObj.toString(), Extension.class);
                                tempList.add(user);
                            }
                            // The counter advances only here, so an empty or failed load leaves it
                            // unchanged and the next call retries the same page.
                            page = page + 1;
                            if (listener != null)
                                listener.onLoadList(tempList);

                        } else {
                            if (listener != null)
                                listener.onLoadDataIsEmpty("暂无列表数据");
                        }
                    }

                } else {
                    // The server's own message is preferred; the generic failure text is used only
                    // when that message is blank.
                    if (listener != null) {
                        if (TextUtils.isEmpty(mResult.getMsg()))
                            listener.onLoadFail("列表加载失败");
                        else
                            listener.onLoadFail(mResult.getMsg());
                    }
                      
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null)
                    if (TextUtils.isEmpty(error_message))
                        listener.onLoadFail("列表加载失败");
                    else
                        listener.onLoadFail(error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * Does not reset the counter: after LoadList succeeds, page is 2, so this asks for page 2 and
     * moves it to 3 on a non-empty reply. An empty reply leaves it at 3.
     */
    public void LoadMoreList(Context context, int page_limit) {
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getWalletListDraw, Params.getListAllCrowdRet(page, page_limit), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result mResult = JSON.parseObject(result, Result.class);
                if (200 == mResult.getCode()) {
                    if (TextUtils.isEmpty(mResult.getData())) {
                        if (listener != null)
                            listener.onLoadDataIsEmpty("暂无更多数据");
                    } else {
                        JSONArray userJsArray = JSON.parseArray(mResult.getData());


                        if (userJsArray != null && !userJsArray.isEmpty()) {
                            List<Extension> tempList = new ArrayList<Extension>();
                            for(int i = 0; i < userJsArray.size(); i++){
                                JSONObject jsUserObj = userJsArray.getJSONObject(i);
                                Extension user = JSON.parseObject(jsUserObj.toString(), Extension.class);
                                tempList.add(user);
                            }
                            page = page + 1;
                            if (listener != null)
                                listener.onLoadMoreList(tempList);

                        } else {
                            if (listener != null)
                                listener.onLoadDataIsEmpty("暂无更多数据");
                        }
                    }

                } else {
                    if (listener != null) {
                        if (TextUtils.isEmpty(mResult.getMsg()))
                            listener.onLoadFail("列表加载失败");
                        else
                            listener.onLoadFail(mResult.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null)
                    if (TextUtils.isEmpty(error_message))
                        listener.onLoadFail("列表加载失败");
                    else
                        listener.onLoadFail(error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }
}
