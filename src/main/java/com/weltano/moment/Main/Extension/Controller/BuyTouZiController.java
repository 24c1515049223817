/*
 * Sends one purchase request for a product id and amount and reports the outcome to a single
 * registered listener. The listener field is the only state, and the callback reads it when the
 * response arrives, so whichever listener is set then is notified; if none is set, the outcome is
 * dropped. A code of 200 leads to onInvestmentToBuy, while any other code or a transport failure
 * leads to onLoadFail with the server or error text, or with a fixed fallback when that text is
 * empty.
 */
package com.weltano.moment.Main.Extension.Controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

public class BuyTouZiController {

    public BuyTouZiControllerListener listener;

    // 设置监听
    public void setBuyTouZiControllerListener(BuyTouZiControllerListener listener) {
        this.listener = listener;
    }


    // 产品买入
    public void investmentToBuy(Context mContext, String id, String mount) {
        // id and mount go to Params.buyToInvest unchanged, and nothing here checks them for empty
        // or non-numeric values.
        VolleyResult buy = new VolleyResult(mContext, Urls.UserInfoUrl + Urls.buyInvest, Params.buyToInvest(id, mount), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result rs = JSON.parseObject(result, Result.class);
                if (200 == rs.getCode()) {
                    if (BuyTouZiController.this.listener != null) {
                        BuyTouZiController.this.listener.onInvestmentToBuy();
                    }
                } else {
                    if (BuyTouZiController.this.listener != null) {
                        // An empty or null msg is replaced by the data-failed-to-load text, so
                        // this branch never passes an empty string to onLoadFail.
                        if (TextUtils.isEmpty(rs.getMsg())) {
                            BuyTouZiController.this.listener.onLoadFail("加载数据失败");
                        } else {
                            BuyTouZiController.this.listener.onLoadFail(rs.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (BuyTouZiController.this.listener != null) {
                    if (TextUtils.isEmpty(error_message)) {
                        BuyTouZiController.this.listener.onLoadFail("加载数据失败");
                    } else {
                        BuyTouZiController.this.listener.onLoadFail(error_message);
                    }
                }
            }
        });
        buy.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * Controller监听接口
     */
    public interface BuyTouZiControllerListener {
        void onLoadDataIsEmpty(String msg);
        void onLoadFail(String msg);
        void onInvestmentToBuy();

    }
}
