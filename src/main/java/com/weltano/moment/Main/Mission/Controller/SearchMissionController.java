/*
 * Runs a paged mission search against one endpoint and reports results through a single listener.
 * LoadList sends the caller's mission number and search condition. LoadMoreList takes the mission
 * number from a bean the caller passes and uses it as the cursor for the next page. Both parse the
 * JSON array in the response data into a new list of MissionBean objects and split outcomes into a
 * list, an empty result, a server code 146 answer and failure. The code 146 answer carries a type
 * tag of "load" or "more" naming the request it came from.
 */
package com.weltano.moment.Main.Mission.Controller;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class SearchMissionController {
    /**
     * Read inside each callback when the response arrives, so it must be set before a search
     * returns.
     */
    private SearchMissionControllerListener listener;

    //设置侦听器
    public void setSearchMissionControllerListener(SearchMissionControllerListener listener) {
        this.listener = listener;
    }

    //侦听器：
    public interface SearchMissionControllerListener {
        void onLoadFail(String message);

        void onLoadList(List<MissionBean> tempList);

        void onLoadMoreList(List<MissionBean> tempList);

        void onLoadDataIsEmpty(String message);

        /**
         * Called for server code 146; type is "load" from LoadList and "more" from LoadMoreList.
         */
        void onClearListForNoMission(String content, String type);
    }

    /**
     * First-page search: builds the params from size, missionNo and searchCondition and reports a
     * non-empty result through onLoadList.
     */
    public void LoadList(Activity activity, int size, String missionNo, String searchCondition) {
        // A new list per call, filled in the success callback and handed over whole.
        final List<MissionBean> tempList = new ArrayList<MissionBean>();

        VolleyResult volleyResult = new VolleyResult(activity, Urls.MissionUrl + Urls.getSearchMission, Params.getSearchMission(size, missionNo, searchCondition), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                //把返回String转换成Result
                Result response = JSON.parseObject(result, Result.class);
                // Codes are checked in order: 200 carries data, 146 is the separate no-match
                // answer, and any other code is a failure with the server message or a fixed
                // fallback.
                if (200 == response.getCode()) {//成功
                    //判断data
                    if (TextUtils.isEmpty(response.getData())) {//没有数据
                        if (listener != null) {
                            listener.onLoadDataIsEmpty("暂无列表数据");
                        }
                    } else {//有数据
                        JSONArray array = JSON.parseArray(response.getData());
                        if (array == null || array.isEmpty()) {//没有数据
                            if (listener != null) {
                                listener.onLoadDataIsEmpty("暂无列表数据");
                            }
                        } else {//有数据
                            JSONObject jsonObject;
                            MissionBean missionBean;
                            // Elements are parsed one by one in server order; a two-element array
                            // gives a two-bean list.
                            for (int i = 0; i < array.size(); i++) {
                                jsonObject = array.getJSONObject(i);//JSONObject
                                missionBean = JSON.parseObject(jsonObject.toString(), MissionBean.class);//对象
                                tempList.add(missionBean);
                            }
                            listener.onLoadList(tempList);
                        }
                    }
                } else if (146 == response.getCode()) {
                    if (listener != null) {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onClearListForNoMission("暂无符合的任务", "load");
                        } else {
                            listener.onClearListForNoMission(response.getMsg(), "load");
                        }
                    }
                } else {
                    if (listener != null) {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("列表加载失败");
                        } else {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    if (TextUtils.isEmpty(error_message)) {
                        listener.onLoadFail("列表加载失败");
                    } else {
                        listener.onLoadFail(error_message);
                    }
                }
            }
        });
        // Starts the request only after the callback is built; this controller uses the plain POST
        // variant.
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * Next-page search: the mission number of missionBean is read while the params are built,
     * before the request starts, so a null bean throws at once.
     */
    public void LoadMoreList(Activity activity, int size, final MissionBean missionBean, String searchCondition) {
        final List<MissionBean> tempList = new ArrayList<MissionBean>();

        VolleyResult volleyResult = new VolleyResult(activity, Urls.MissionUrl + Urls.getSearchMission, Params.getSearchMission(size, missionBean.getMissionNo(), searchCondition), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                //把返回String转换成Result
                Result response = JSON.parseObject(result, Result.class);
                // Same handling as LoadList, except that results go to onLoadMoreList and code 146
                // is tagged "more".
                if (200 == response.getCode()) {//成功
                    //判断data
                    if (TextUtils.isEmpty(response.getData())) {//没有数据
                        if (listener != null) {
                            listener.onLoadDataIsEmpty("暂无列表数据");
                        }
                    } else {//有数据
                        JSONArray array = JSON.parseArray(response.getData());
                        if (array == null || array.isEmpty()) {//没有数据
                            if (listener != null) {
                                listener.onLoadDataIsEmpty("暂无列表数据");
                            }
                        } else {//有数据
                            JSONObject jsonObject;
                            // Shadows the missionBean parameter within the callback; the cursor
                            // was already taken from the parameter.
                            MissionBean missionBean;
                            for (int i = 0; i < array.size(); i++) {
                                jsonObject = array.getJSONObject(i);//JSONObject
                                missionBean = JSON.parseObject(jsonObject.toString(), MissionBean.class);//对象
                                tempList.add(missionBean);
                            }
                            listener.onLoadMoreList(tempList);
                        }
                    }
                } else if (146 == response.getCode()) {
                    if (listener != null) {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onClearListForNoMission("暂无符合的任务", "more");
                        } else {
                            listener.onClearListForNoMission(response.getMsg(), "more");
                        }
                    }
                } else {
                    if (listener != null) {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("列表加载失败");
                        } else {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    if (TextUtils.isEmpty(error_message)) {
                        listener.onLoadFail("列表加载失败");
                    } else {
                        listener.onLoadFail(error_message);
                    }
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

}
