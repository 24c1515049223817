/*
 * Fetches mission lists from the server in pages and refreshes single missions, reporting each
 * outcome through one registered listener. loadMissionList asks for the first page with an empty
 * cursor string. loadMoreMissionList asks for the next page, using the create date of a mission
 * the caller passes as the cursor. Both turn the JSON array in the response data into a new list
 * of MissionBean objects. updateIndexData looks up one mission by its number and hands it back
 * with the list position it was given.
 */
package com.weltano.moment.Main.Mission.Controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.MissionEvent;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class MissionTypeListController {
    /**
     * Single receiver for all callbacks. The callbacks read this field when the response arrives,
     * not when the request starts, so it must be set before a load returns or the load results are
     * not delivered.
     */
    private MissionTypeListControllerListener listener;

    //设置侦听器
    public void setMissionTypeListControllerListenerListener(MissionTypeListControllerListener listener) {
        this.listener = listener;
    }

    //侦听器：
    public interface MissionTypeListControllerListener {
        void onLoadFail(String message);

        void onLoadDataIsEmpty(String message);

        void onLoadMissionList(List<MissionBean> tempList);

        void onLoadMoreMissionList(List<MissionBean> tempList);

        void onUpdateIndexData(int position, MissionBean missionBean);
    }

    /**
     * First-page request: sends size and tagId with an empty cursor string, which is the only
     * difference in the request from loadMoreMissionList.
     */
    public void loadMissionList(final Context context, final int size, final String tagId) {
        // A fresh list per call is filled inside the success callback and handed to the listener
        // whole, so pages from overlapping calls do not mix.
        final List<MissionBean> mData = new ArrayList<>();

        VolleyResult volleyResult = new VolleyResult(context, Urls.MissionUrl + Urls.getMissionList2, Params.getMissionList(tagId, size, ""), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                //把返回String转换成Result
                Result response = JSON.parseObject(result, Result.class);
                // Only code 200 counts as success. Any other code goes to onLoadFail with the
                // server message, or with a fixed fallback when that message is empty.
                if (200 == response.getCode()) {//成功
                    //判断data
                    if (TextUtils.isEmpty(response.getData())) {//没有数据
                        if (listener != null) {
                            listener.onLoadDataIsEmpty("暂无任务数据");
                        }
                    } else {//有数据
                        JSONArray array = JSON.parseArray(response.getData());
                        if (array == null || array.isEmpty()) {//没有数据
                            if (listener != null) {
                                listener.onLoadDataIsEmpty("暂无任务数据");
                            }
                        } else {//有数据
                            JSONObject obj;
                            MissionBean mb;
                            // Each element is parsed into a MissionBean in server order; for
                            // example, a three-element array yields a list of three beans.
                            for (int i = 0; i < array.size(); i++) {
                                obj = array.getJSONObject(i);//JSONObject
                                mb = JSON.parseObject(obj.toString(), MissionBean.class);//对象
                                mData.add(mb);
                            }
                            if (listener != null) {
                                listener.onLoadMissionList(mData);
                            }
                        }
                    }
                } else {
                    if (listener != null) {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("加载任务数据失败");
                        } else {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    listener.onLoadFail(error_message);
                }
            }
        });
        // The request only starts here, after the callback is attached. Both load methods use this
        // HttpBasic variant, while updateIndexData uses the plain one.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Same request as loadMissionList, but it uses mb's create date as the cursor instead of the
     * empty string. Results go to onLoadMoreMissionList, and an empty page gets its own no-more
     * message. A null mb throws before any request is made.
     */
    public void loadMoreMissionList(final Context context, final int size, final String tagId, final MissionBean mb) {
        final String createDate = mb.getCreateDate();
        final List<MissionBean> mData = new ArrayList<>();

        VolleyResult volleyResult = new VolleyResult(context, Urls.MissionUrl + Urls.getMissionList2, Params.getMissionList(tagId, size, createDate), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                //把返回String转换成Result
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {//成功
                    //判断data
                    if (TextUtils.isEmpty(response.getData())) {//没有数据
                        if (listener != null) {
                            listener.onLoadDataIsEmpty("暂无更多任务数据");
                        }
                    } else {//有数据
                        JSONArray array = JSON.parseArray(response.getData());
                        if (array == null || array.isEmpty()) {//没有数据
                            if (listener != null) {
                                listener.onLoadDataIsEmpty("暂无更多任务数据");
                            }
                        } else {//有数据
                            JSONObject obj;
                            // This local shadows the mb parameter inside the callback; the cursor
                            // was already read from the parameter before the request was built.
                            MissionBean mb;
                            for (int i = 0; i < array.size(); i++) {
                                obj = array.getJSONObject(i);//JSONObject
                                mb = JSON.parseObject(obj.toString(), MissionBean.class);//对象
                                mData.add(mb);
                            }
                            if (listener != null) {
                                listener.onLoadMoreMissionList(mData);
                            }
                        }
                    }
                } else {
                    if (listener != null) {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("加载任务数据失败");
                        } else {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    listener.onLoadFail(error_message);
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Refreshes one row. It does nothing when position is negative or the mission number is empty;
     * otherwise it fetches that mission's current data.
     */
    public void updateIndexData(Context context, final MissionEvent event) {
        // Captured before the request so the callback returns the same position it was given; for
        // example, position 4 comes back as onUpdateIndexData(4, freshBean).
        final int position = event.getPosition();
        if (position >= 0) {
            if (!TextUtils.isEmpty(event.getMissionNo())) {
                VolleyResult volleyResult = new VolleyResult(context, Urls.MissionUrl + Urls.getMissionInfo, Params.searchMissionInfo(event.getMissionNo()), new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        Result response = JSON.parseObject(result, Result.class);
                        // Non-200 codes, empty data, an unparsed bean and transport failures are
                        // all ignored here, so the caller's row stays as it was.
                        if (200 == response.getCode()) {
                            if (!TextUtils.isEmpty(response.getData())) {
                                MissionBean mb = JSON.parseObject(response.getData(), MissionBean.class);
                                if (mb != null) {
                                    listener.onUpdateIndexData(position, mb);
                                }
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {

                    }
                });
                volleyResult.StartUsePostMethodToAchieveJsonObjectData();
            }
        }
    }
}
