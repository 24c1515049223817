/*
 * Loads two separate records for the current user and reports both through one shared listener:
 * the personal investment figures and the minimum investment amount. Each load method builds its
 * own request without parameters. The two differ only in endpoint and in which success callback
 * they call. Empty data, data that parses to null, server codes other than 200 and transport
 * failures map to the same two callbacks for both loads, with fixed fallback texts when no message
 * is given.
 */
package com.weltano.moment.Main.Extension.Controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

/**
 * 个人投资数据和最低投资额查询
 */

public class PersonalInvestmentController
{
    /**
     * Must be set before a load is started to receive its outcome; the null checks wrap the whole
     * decision, so without a listener the data is not even parsed.
     */
    private PersonalInvestmentControllerListener listener;

    public void setPersonalInvestmentControllerListener(PersonalInvestmentControllerListener listener)
    {
        this.listener = listener;
    }

    public void loadPersonalInvestmentInfo(Context context)
    {
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getInvestData, new VolleyResultCallBack()
        {
            @Override
            public void Success(String result)
            {
                // Any code other than 200 counts as a failure; the server's msg is preferred, and
                // the fixed text is used when msg is empty.
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode())
                {
                    if (listener != null)
                    {
                        if (TextUtils.isEmpty(response.getData()))
                        {
                            listener.onLoadDataIsEmpty("暂无数据");
                        } else
                        {
                            // The data string is parsed as a single object, not an array; an empty
                            // string never reaches here because of the check above.
                            Extension extension = JSON.parseObject(response.getData(), Extension.class);
                            if (null == extension)
                            {
                                listener.onLoadDataIsEmpty("暂无数据");
                            } else
                            {
                                // Reached only when the code is 200, data is non-empty and the
                                // object parses to non-null.
                                listener.onLoadPersonalInvestmentInfo(extension);
                            }
                        }
                    }
                } else
                {
                    if (listener != null)
                    {
                        if (TextUtils.isEmpty(response.getMsg()))
                        {
                            listener.onLoadFail("加载数据失败");
                        } else
                        {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message)
            {
                if (listener != null)
                {
                    // An empty transport message is swapped for the same fixed text used for
                    // server errors, so onLoadFail always receives non-empty text from this
                    // controller.
                    if (TextUtils.isEmpty(error_message))
                    {
                        listener.onLoadFail("加载数据失败");
                    } else
                    {
                        listener.onLoadFail(error_message);
                    }
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    public void loadMinInvestment(Context context)
    {
        // Handled exactly like loadPersonalInvestmentInfo; only the endpoint and the success
        // callback onLoadMinInvest differ.
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getLimitMinInvest, new VolleyResultCallBack()
        {
            @Override
            public void Success(String result)
            {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode())
                {
                    if (listener != null)
                    {
                        if (TextUtils.isEmpty(response.getData()))
                        {
                            listener.onLoadDataIsEmpty("暂无数据");
                        } else
                        {
                            Extension extension = JSON.parseObject(response.getData(), Extension.class);
                            if (null == extension)
                            {
                                listener.onLoadDataIsEmpty("暂无数据");
                            } else
                            {
                                listener.onLoadMinInvest(extension);
                            }
                        }
                    }
                } else
                {
                    if (listener != null)
                    {
                        if (TextUtils.isEmpty(response.getMsg()))
                        {
                            listener.onLoadFail("加载数据失败");
                        } else
                        {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message)
            {
                if (listener != null)
                {
                    if (TextUtils.isEmpty(error_message))
                    {
                        listener.onLoadFail("加载数据失败");
                    } else
                    {
                        listener.onLoadFail(error_message);
                    }
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * onLoadDataIsEmpty and onLoadFail are shared by both loads, so when both run at once the
     * caller cannot tell from these callbacks which request produced the outcome.
     */
    public interface PersonalInvestmentControllerListener
    {
        void onLoadDataIsEmpty(String error);

        void onLoadFail(String error);

        void onLoadPersonalInvestmentInfo(Extension extension);

        void onLoadMinInvest(Extension extension);
    }
}
