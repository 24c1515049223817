/*
 * Fetches the user's own earnings record and the user's Alipay payment details from the server.
 * loadExtensionInfo turns the response into one Extension and hands it to the listener, or reports
 * an empty result or a failure through that same listener. LoadAliPayInfo has no listener: it
 * writes the Alipay name and account into the UserMessage singleton, so other code sees them only
 * by reading UserMessage afterwards. The two methods share no state and can be called in any
 * order.
 */
package com.weltano.moment.Main.Extension.Controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

public class ExtensionInfoController {

    /**
     * Read when each response arrives, not when the request starts; when it is null, results are
     * dropped.
     */
    private ExtensionInfoControllerListener listener;

    // 设置监听
    public void setExtensionInfoControllerListener(ExtensionInfoControllerListener listener) {
        this.listener = listener;
    }

    // 加载详细信息
    public void loadExtensionInfo(final Context mContext) {
        VolleyResult info = new VolleyResult(mContext, Urls.UserInfoUrl + Urls.getGainBySelf, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result rs = JSON.parseObject(result, Result.class);
                if (200 == rs.getCode()) {
                    // Two separate empty cases both give the no-earnings-data message: a blank
                    // data string here, and data that parses to a null Extension below.
                    if (TextUtils.isEmpty(rs.getData())) {
                        if (ExtensionInfoController.this.listener != null) {
                            ExtensionInfoController.this.listener.onLoadDataIsEmpty("暂无收益数据");
                        }
                    } else {
                        Extension extension = JSON.parseObject(rs.getData(), Extension.class);
                        if (extension == null) {
                            if (ExtensionInfoController.this.listener != null) {
                                ExtensionInfoController.this.listener.onLoadDataIsEmpty("暂无收益数据");
                            }
                        } else {
                            if (ExtensionInfoController.this.listener != null) {
                                ExtensionInfoController.this.listener.onLoadExtensionInfo(extension);
                            }
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(rs.getMsg())) {
                        if (ExtensionInfoController.this.listener != null) {
                            ExtensionInfoController.this.listener.onLoadFail("加载数据失败");
                        }
                    } else {
                        if (ExtensionInfoController.this.listener != null) {
                            ExtensionInfoController.this.listener.onLoadFail(rs.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (ExtensionInfoController.this.listener != null) {
                    // Unlike the code-based failure branch above, error_message is forwarded as
                    // is, with no fallback text when it is empty.
                    ExtensionInfoController.this.listener.onLoadFail(error_message);
                }
            }
        });
        info.StartUsePostMethodToAchieveJsonObjectData();
    }

    public void LoadAliPayInfo(Context mContext) {
        VolleyResult volleyResult = new VolleyResult(mContext, Urls.UserInfoUrl + Urls.getMyPayment, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result rs = JSON.parseObject(result, Result.class);
                if (200 == rs.getCode()) {
                    // With code 200 but blank data, the stored name and account are left as they
                    // were.
                    if (!TextUtils.isEmpty(rs.getData())) {
                        UserBean userBean = JSON.parseObject(rs.getData(), UserBean.class);
                        UserMessage.getInstance().setALiPayName(userBean.getAlipayName());
                        UserMessage.getInstance().setALiPayAccount(userBean.getAlipayAccount());
                    }
                } else {
                    // A non-200 code clears both stored values to empty strings, whereas a
                    // transport failure (Fail below) leaves them unchanged.
                    UserMessage.getInstance().setALiPayName("");
                    UserMessage.getInstance().setALiPayAccount("");
                }
            }

            @Override
            public void Fail(String error_message) {

            }
        });
        // This call starts the request, using a different start method from the one
        // loadExtensionInfo uses.
        volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
    }

    /**
     * Controller监听接口
     */
    public interface ExtensionInfoControllerListener {
        void onLoadDataIsEmpty(String msg);

        void onLoadFail(String msg);

        /**
         * Receives the parsed record only when it is non-null.
         */
        void onLoadExtensionInfo(Extension extension);

    }
}
