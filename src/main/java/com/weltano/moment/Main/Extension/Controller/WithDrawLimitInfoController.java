/*
 * Fetches the user's withdrawal limits and stores them in the shared UserMessage singleton instead
 * of returning them, so other code reads the values from there after the request succeeds. The
 * response data is parsed as a UserBean, and nine of its fields are copied across. Each empty
 * field is replaced by a default: "0.00" for the amount fields and "0" for the three fields read
 * through the IsLimit getters. A code other than 200, empty data, a null bean or a transport
 * failure changes nothing, so previously stored values stay in place.
 */
package com.weltano.moment.Main.Extension.Controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

/**
 * 提现额度
 */

public class WithDrawLimitInfoController
{
    /**
     * There is no listener, so callers get no signal of when or whether the values were updated
     * and must read UserMessage afterwards.
     */
    public void loadWithDrawLimitInfo(Context context)
    {
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getDrawLimit, new VolleyResultCallBack()
        {
            @Override
            public void Success(String result)
            {
                // Only a 200 code with non-empty data leads to any update; other codes are ignored
                // without any message.
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode())
                {
                    if (!TextUtils.isEmpty(response.getData()))
                    {
                        UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                        if (null != user)
                        {
                            // The getters and setters use different names: PlatVipLimit feeds
                            // ProfitCashLimit, PlatNoVipLimit feeds ProfitNoVIPCashLimit and
                            // PlatIsLimit feeds ProfitVipLimit, and the Person and Wallet groups
                            // below follow the same pattern.
                            if (TextUtils.isEmpty(user.getPlatVipLimit()))
                            {
                                UserMessage.getInstance().setProfitCashLimit("0.00");
                            } else
                            {
                                UserMessage.getInstance().setProfitCashLimit(user.getPlatVipLimit());
                            }
                            if (TextUtils.isEmpty(user.getPlatNoVipLimit()))
                            {
                                UserMessage.getInstance().setProfitNoVIPCashLimit("0.00");
                            } else
                            {
                                UserMessage.getInstance().setProfitNoVIPCashLimit(user.getPlatNoVipLimit());
                            }
                            // This field defaults to "0" rather than "0.00", unlike the amount
                            // fields around it; the same holds for the other two IsLimit fields.
                            if (TextUtils.isEmpty(user.getPlatIsLimit()))
                            {
                                UserMessage.getInstance().setProfitVipLimit("0");
                            } else
                            {
                                UserMessage.getInstance().setProfitVipLimit(user.getPlatIsLimit());
                            }
                            if (TextUtils.isEmpty(user.getPersonVipLimit()))
                            {
                                UserMessage.getInstance().setPersonalProfitCashLimit("0.00");
                            } else
                            {
                                UserMessage.getInstance().setPersonalProfitCashLimit(user.getPersonVipLimit());
                            }
                            if (TextUtils.isEmpty(user.getPersonNoVipLimit()))
                            {
                                UserMessage.getInstance().setPersonalProfitNoVIPCashLimit("0.00");
                            } else
                            {
                                UserMessage.getInstance().setPersonalProfitNoVIPCashLimit(user.getPersonNoVipLimit());
                            }
                            if (TextUtils.isEmpty(user.getPersonIsLimit()))
                            {
                                UserMessage.getInstance().setPersonalProfitVipLimit("0");
                            } else
                            {
                                UserMessage.getInstance().setPersonalProfitVipLimit(user.getPersonIsLimit());
                            }
                            if (TextUtils.isEmpty(user.getWalletVipLimit()))
                            {
                                UserMessage.getInstance().setWalletCashLimit("0.00");
                            } else
                            {
                                UserMessage.getInstance().setWalletCashLimit(user.getWalletVipLimit());
                            }
                            if (TextUtils.isEmpty(user.getWalletNoVipLimit()))
                            {
                                UserMessage.getInstance().setWalletNoVipCashLimit("0.00");
                            } else
                            {
                                UserMessage.getInstance().setWalletNoVipCashLimit(user.getWalletNoVipLimit());
                            }
                            if (TextUtils.isEmpty(user.getWalletIsLimit()))
                            {
                                UserMessage.getInstance().setWalletVipLimit("0");
                            } else
                            {
                                UserMessage.getInstance().setWalletVipLimit(user.getWalletIsLimit());
                            }
                        }
                    }
                }
            }

            // Transport failures are ignored, which leaves the stored limits unchanged.
            @Override
            public void Fail(String error_message)
            {

            }
        });
        // Started with the variant ending in AndHttpBasic, not the one the other controllers in
        // this package use.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
}
