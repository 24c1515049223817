/*
 * Pages through the list served by the getListAllCrowdRet endpoint and keeps the next page number
 * between calls. LoadList restarts at page 1, and LoadMoreList requests whatever page is stored.
 * Each successful non-empty answer moves the stored page on by one. Results go to one listener as
 * a fresh list per response. Empty answers, server errors and transport failures leave the page
 * number unchanged, so calling LoadList again always returns to the first page.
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

public class VIPInvestmentListController
{
    private VIPInvestmentListControllerListener listener;
    /**
     * The next page to request. It starts at 1, is set back to 1 by LoadList and goes up by one
     * only after a non-empty page arrives. Example: LoadList fetches page 1 and leaves 2,
     * LoadMoreList fetches 2 and leaves 3, and an empty answer for 3 keeps 3, so the next call
     * asks for 3 again.
     */
    private int page = 1;//当前页数

    public void setVIPInvestmentListControllerListener(VIPInvestmentListControllerListener listener)
    {
        this.listener = listener;
    }

    //获取列表信息
    public void LoadList(Context context, int size)
    {
        // Declared final so the anonymous callback can fill it; a new list per call means each
        // callback passes on only the current page's items.
        final List<Extension> tempList = new ArrayList<>();
        // Must be reset before the parameters are built, because page is read at that moment; the
        // increment inside the callback only affects later calls.
        page = 1;
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getListAllCrowdRet, Params.getListAllCrowdRet(page, size), new VolleyResultCallBack()
        {
            @Override
            public void Success(String result)
            {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode())
                {
                    if (TextUtils.isEmpty(response.getData()))
                    {
                        if (listener != null)
                        {
                            listener.onLoadDataIsEmpty("暂无列表数据");
                        }
                    } else
                    {
                        JSONArray array = JSON.parseArray(response.getData());
                        if (null == array || array.isEmpty())
                        {
                            if (listener != null)
                            {
                                listener.onLoadDataIsEmpty("暂无列表数据");
                            }
                        } else
                        {
                            for (int i = 0; i < array.size(); i++)
                            {
                                JSONObject jsonObject = array.getJSONObject(i);
                                Extension extension = JSON.parseObject(jsonObject.toString(), Extension.class);
                                tempList.add(extension);
                            }
                            // Raised only after items were added, so a failed or empty page is
                            // requested again by the next LoadMoreList.
                            page++;
                            if (listener != null)
                            {
                                listener.onLoadList(tempList);
                            }
                        }
                    }
                } else
                {
                    if (listener != null)
                    {
                        if (TextUtils.isEmpty(response.getMsg()))
                        {
                            listener.onLoadFail("列表加载失败");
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
                        listener.onLoadFail("列表加载失败");
                    } else
                    {
                        listener.onLoadFail(error_message);
                    }
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    //加载更多列表信息
    public void LoadMoreList(Context context, int size)
    {
        final List<Extension> tempList = new ArrayList<>();
        // Uses the stored page without resetting it, so it continues from where the last
        // successful load stopped.
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getListAllCrowdRet, Params.getListAllCrowdRet(page, size), new VolleyResultCallBack()
        {
            @Override
            public void Success(String result)
            {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode())
                {
                    if (TextUtils.isEmpty(response.getData()))
                    {
                        if (listener != null)
                        {
                            // An empty answer here means no further page was returned; page stays
                            // as it is.
                            listener.onLoadDataIsEmpty("暂无更多数据");
                        }
                    } else
                    {
                        JSONArray array = JSON.parseArray(response.getData());
                        if (null == array || array.isEmpty())
                        {
                            if (listener != null)
                            {
                                listener.onLoadDataIsEmpty("暂无更多数据");
                            }
                        } else
                        {
                            for (int i = 0; i < array.size(); i++)
                            {
                                JSONObject jsonObject = array.getJSONObject(i);
                                Extension extension = JSON.parseObject(jsonObject.toString(), Extension.class);
                                tempList.add(extension);
                            }
                            // Same rule as in LoadList: the counter moves only after a page that
                            // contained items.
                            page++;
                            if (listener != null)
                            {
                                listener.onLoadMoreList(tempList);
                            }
                        }
                    }
                } else
                {
                    if (listener != null)
                    {
                        if (TextUtils.isEmpty(response.getMsg()))
                        {
                            listener.onLoadFail("列表加载失败");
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
                        listener.onLoadFail("列表加载失败");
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
     * One listener receives both kinds of load; onLoadList marks a restart from page 1, and
     * onLoadMoreList marks a continuation.
     */
    public interface VIPInvestmentListControllerListener
    {
        void onLoadDataIsEmpty(String error);

        void onLoadList(List<Extension> extensionList);//加载列表数据

        void onLoadMoreList(List<Extension> extensionList);//加载更多列表信息

        void onLoadFail(String error);//数据加载失败
    }
}
