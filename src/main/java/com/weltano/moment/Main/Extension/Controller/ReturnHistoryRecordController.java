/*
 * Fetches the history list for a given investRetNo from the server, either as a first load or as a
 * further load, and turns the JSON array in the response into Extension objects for one listener.
 * Both methods send the same endpoint and the same parameters built from investRetNo and size. The
 * class keeps no page or cursor, so the caller decides what each request asks for. The two methods
 * differ only in the empty-list text and in whether onLoadList or onLoadMoreList receives the
 * items. Server errors and transport failures share one fallback text.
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
 * 返投历史记录
 */

public class ReturnHistoryRecordController
{
    /**
     * Read when each response arrives, not when the request is built; if it is null at that moment
     * the outcome is dropped.
     */
    private ReturnHistoryRecordControllerListener listener;

    public void setReturnHistoryRecordControllerListener(ReturnHistoryRecordControllerListener listener)
    {
        this.listener = listener;
    }

    /**
     * investRetNo and size go straight into the request parameters, so the same arguments always
     * produce the same request.
     */
    public void LoadList(Context context, String investRetNo, int size)
    {
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getReturnHistoryRecordList, Params.getReturnHistoryRecord(investRetNo, size), new VolleyResultCallBack()
        {
            @Override
            public void Success(String result)
            {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode())
                {
                    // An empty data string and an empty array are both reported as no data with
                    // the same text, so the caller sees a single empty case.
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
                            // A new list is built for each response and holds only that answer's
                            // items, one per array element, in the order the server sent them.
                            List<Extension> tempList = new ArrayList<>();
                            for (int i = 0; i < array.size(); i++)
                            {
                                JSONObject jsonObject = array.getJSONObject(i);
                                Extension extension = JSON.parseObject(jsonObject.toString(), Extension.class);
                                tempList.add(extension);
                            }
                            if (null != listener)
                            {
                                listener.onLoadList(tempList);
                            }
                        }
                    }
                } else
                {
                    if (listener != null)
                    {
                        // Any code other than 200 lands here; the server's msg is passed on when
                        // present, otherwise the fixed list-failure text.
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
                    // A blank transport error is replaced with the fixed text, so the listener
                    // receives a readable message either way.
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
     * Sends the same request as LoadList; to reach different records the caller must pass
     * different investRetNo or size values.
     */
    public void LoadMoreList(Context context, String investRetNo, int size)
    {
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getReturnHistoryRecordList, Params.getReturnHistoryRecord(investRetNo, size), new VolleyResultCallBack()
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
                            // This text is the one difference from LoadList on the empty path, and
                            // it signals that nothing further was returned.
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
                            List<Extension> tempList = new ArrayList<>();
                            for (int i = 0; i < array.size(); i++)
                            {
                                JSONObject jsonObject = array.getJSONObject(i);
                                Extension extension = JSON.parseObject(jsonObject.toString(), Extension.class);
                                tempList.add(extension);
                            }
                            if (null != listener)
                            {
                                // Items from this path go to onLoadMoreList instead of onLoadList;
                                // the rest of the handling matches LoadList step for step.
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
     * onLoadDataIsEmpty and onLoadFail serve both loads, so their text is the only sign of which
     * load ended.
     */
    public interface ReturnHistoryRecordControllerListener
    {
        void onLoadDataIsEmpty(String error);

        void onLoadList(List<Extension> extensionList);

        void onLoadMoreList(List<Extension> extensionList);

        void onLoadFail(String error);
    }
}
