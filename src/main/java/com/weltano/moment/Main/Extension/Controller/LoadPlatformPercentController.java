/*
 * Fetches the platform service-fee table from the server and hands it to one listener as a list of
 * Extension rows. loadPlatformPercent builds the request with no parameters and attaches an
 * anonymous callback. That callback reads the shared listener field when the answer arrives, so
 * whichever listener is set at that moment receives the outcome. A code of 200 with a non-empty
 * JSON array yields a success list, and empty data or an empty array yields the empty callback.
 * Every other outcome goes to the failure callback with a message.
 */
package com.weltano.moment.Main.Extension.Controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载平台服务费
 */

public class LoadPlatformPercentController
{
    /**
     * Read by the callbacks at response time, not when the request starts; while it is null, every
     * outcome is dropped without notice.
     */
    private LoadPlatformPercentControllerListener listener;

    public void setLoadPlatformPercentControllerListener(LoadPlatformPercentControllerListener listener)
    {
        this.listener = listener;
    }

    public void loadPlatformPercent(Context context)
    {
        // Only the URL is passed, so this request carries no parameters of its own.
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getGainDrawLimit, new VolleyResultCallBack()
        {
            @Override
            public void Success(String result)
            {
                // The outer result is parsed outside the try below, so only the parsing of the
                // data payload is guarded.
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode())
                {
                    if (TextUtils.isEmpty(response.getData()))
                    {
                        if (listener != null)
                        {
                            listener.OnLoadPlatformPercentEmpty();
                        }
                    } else
                    {
                        try
                        {
                            // Inside the try, so data that is not a JSON array ends in the fixed
                            // parse-failure text instead of escaping the callback.
                            JSONArray array = JSON.parseArray(response.getData());
                            if (null == array || array.isEmpty())
                            {
                                if (listener != null)
                                {
                                    listener.OnLoadPlatformPercentEmpty();
                                }
                            } else
                            {
                                // The first element is a header row whose two fields hold column
                                // titles instead of values, so the list always has one more
                                // element than the array; three server entries give four rows.
                                List<Extension> percentList = new ArrayList<>();
                                Extension ext = new Extension();
                                ext.setMaxGain("余额（元）");
                                ext.setPercent("服务费比率（%）");
                                percentList.add(ext);
                                for (int i = 0; i < array.size(); i++)
                                {
                                    JSONObject obj = array.getJSONObject(i);
                                    Extension extension = JSON.parseObject(obj.toString(), Extension.class);
                                    // An entry that parses to null is replaced by a blank
                                    // Extension, so each server entry still yields exactly one row
                                    // after the header.
                                    if (null == extension)
                                    {
                                        extension = new Extension();
                                    }
                                    percentList.add(extension);
                                }
                                if (null != listener)
                                {
                                    listener.OnLoadPlatformPercentSuccess(percentList);
                                }
                            }

                        } catch (Exception e)
                        {
                            if (listener != null)
                            {
                                listener.OnLoadPlatformPercentFailed("服务费数据解析失败");
                            }
                        }
                    }
                } else
                {
                    if (TextUtils.isEmpty(response.getMsg()))
                    {
                        if (listener != null)
                        {
                            listener.OnLoadPlatformPercentFailed("加载服务费失败");
                        }
                    } else
                    {
                        if (listener != null)
                        {
                            listener.OnLoadPlatformPercentFailed(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message)
            {
                if (listener != null)
                {
                    // The transport error text is passed on as received, with no fallback for an
                    // empty message.
                    listener.OnLoadPlatformPercentFailed(error_message);
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    public interface LoadPlatformPercentControllerListener
    {
        void OnLoadPlatformPercentEmpty();

        void OnLoadPlatformPercentSuccess(List<Extension> percentList);

        void OnLoadPlatformPercentFailed(String error);
    }
}
