/*
 * Loads the list of report types and submits a report against a mission, each with its own
 * listener. loadTipOffType sends a type value, parses the JSON array in the response data into
 * MissionBean objects, and reports success, empty or failure to the type listener. tipOffMission
 * sends bereportUid, reportType, reportCatgId, reportCatgName, reportDescr, missionNo and
 * missionAccNo, and reports only success or a failure message to the report listener. The two
 * listeners are independent, so setting one does not enable the other's callbacks.
 */
package com.weltano.moment.Main.Mission.Controller;

import android.content.Context;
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

public class TipOffMissionController {
    /**
     * Receives only the results of loadTipOffType.
     */
    private LoadTipOffTypeControllerListener loadTypeListener;
    /**
     * Receives only the results of tipOffMission.
     */
    private TipOffMissionControllerListener listener;

    //设置侦听器
    public void setTipOffMissionControllerListener(TipOffMissionControllerListener listener) {
        this.listener = listener;
    }

    public void setLoadTipOffTypeControllerListener(LoadTipOffTypeControllerListener listener) {
        this.loadTypeListener = listener;
    }

    //侦听器：
    public interface TipOffMissionControllerListener {
        void OnTipOffSuccess();

        void OnTipOffFailed(String message);
    }

    //侦听器：
    public interface LoadTipOffTypeControllerListener {
        void OnLoadTipOffTypeSuccess(List<MissionBean> list);

        void OnLoadTipOffTypeFailed(String message);

        void OnLoadTipOffTypeEmpty();
    }

    /**
     * type is passed to the params unchanged. Results go to loadTypeListener only, and each
     * callback is skipped while that listener is null.
     */
    public void loadTipOffType(Context context, final String type) {
        VolleyResult volleyResult = new VolleyResult(context, Urls.MissionUrl + Urls.getMissionTipOffType, Params.getMissionTipOffType(type), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                //把返回String转换成Result
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {//成功
                    //判断data
                    if (TextUtils.isEmpty(response.getData())) {//没有数据
                        if (loadTypeListener != null) {
                            loadTypeListener.OnLoadTipOffTypeEmpty();
                        }
                    } else {//有数据
                        // Only the parsing of data is guarded: any exception while turning the
                        // array into beans becomes OnLoadTipOffTypeFailed with a fixed message
                        // instead of leaving the callback.
                        try {
                            JSONArray array = JSON.parseArray(response.getData());
                            if (array == null || array.isEmpty()) {//没有数据
                                if (loadTypeListener != null) {
                                    loadTypeListener.OnLoadTipOffTypeEmpty();
                                }
                            } else {//有数据
                                JSONObject obj;
                                MissionBean mb;
                                List<MissionBean> typeList = new ArrayList<>();
                                for (int i = 0; i < array.size(); i++) {
                                    obj = array.getJSONObject(i);//JSONObject
                                    mb = JSON.parseObject(obj.toString(), MissionBean.class);//对象
                                    // A null parse result is replaced by an empty bean, so the
                                    // list keeps one entry per array element.
                                    if (mb == null) {
                                        mb = new MissionBean();
                                    }
                                    typeList.add(mb);
                                }
                                if (loadTypeListener != null) {
                                    loadTypeListener.OnLoadTipOffTypeSuccess(typeList);
                                }
                            }
                        } catch (Exception e) {
                            if (loadTypeListener != null) {
                                loadTypeListener.OnLoadTipOffTypeFailed("解析举报类型数据失败");
                            }
                        }
                    }
                } else {
                    // Non-200 codes report the server message, or a fixed fallback when that
                    // message is empty.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        if (loadTypeListener != null) {
                            loadTypeListener.OnLoadTipOffTypeFailed("获取举报类型失败");
                        }
                    } else {
                        if (loadTypeListener != null) {
                            loadTypeListener.OnLoadTipOffTypeFailed(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (loadTypeListener != null) {
                    loadTypeListener.OnLoadTipOffTypeFailed(error_message);
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * The seven arguments after context go into the request params as given, with no local checks
     * on them.
     */
    public void tipOffMission(Context context, String bereportUid, String reportType, String reportCatgId, String reportCatgName,
                              String reportDescr, String missionNo, String missionAccNo) {
        VolleyResult volleyResult = new VolleyResult(context, Urls.MissionUrl + Urls.tipOffMission, Params.tipOffMission(bereportUid, reportType, reportCatgId,
                reportCatgName, reportDescr, missionNo, missionAccNo), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                //把返回String转换成Result
                Result response = JSON.parseObject(result, Result.class);
                // Only code 200 counts as a successful report; the response data is not read.
                if (200 == response.getCode()) {//成功
                    if (listener != null) {
                        listener.OnTipOffSuccess();
                    }
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        if (listener != null) {
                            listener.OnTipOffFailed("举报失败");
                        }
                    } else {
                        if (listener != null) {
                            listener.OnTipOffFailed(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    listener.OnTipOffFailed(error_message);
                }
            }
        });
        // Starts the request after the callback is attached, using the same plain POST variant as
        // loadTipOffType.
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }
}
