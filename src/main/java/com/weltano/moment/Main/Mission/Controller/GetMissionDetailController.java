/*
 * Loads one mission's detail by mission number with a single POST and reports it to a registered
 * listener. The response data is parsed into a MissionBean whose accTopDto field holds a further
 * JSON object. That inner object becomes the returned bean, and the outer bean's missionDto is
 * copied onto it. Each missing level reports onLoadDataIsEmpty: a null outer bean, an empty
 * accTopDto or a null inner bean. A non-200 code reports the server message, or a fallback text
 * when that message is empty.
 */
package com.weltano.moment.Main.Mission.Controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

public class GetMissionDetailController {

    private GetMissionDetailControllerListener listener;
    public void setGetMissionDetailControllerListener(GetMissionDetailControllerListener listener){
        this.listener = listener;
    }
    /**
     * The listener is read inside the callback, so it must be set before the response arrives.
     * With none set, every outcome is dropped.
     */
    public void loadMissionDetail(Context context, String missionNo){
        VolleyResult volleyResult = new VolleyResult(context, Urls.MissionUrl + Urls.getMissionDetail, Params.searchMissionInfo(missionNo), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    MissionBean missionBean = JSON.parseObject(response.getData(), MissionBean.class);
                    if (missionBean == null) {
                        if (listener != null) {
                            listener.onLoadDataIsEmpty("暂无数据");
                        }
                    }else {
                        if (TextUtils.isEmpty(missionBean.getAccTopDto())) {
                            if (listener != null) {
                                listener.onLoadDataIsEmpty("暂无数据");
                            }
                        }else {
                            // accTopDto is a JSON string that is parsed a second time into the
                            // same bean type.
                            MissionBean missionInfo = JSON.parseObject(missionBean.getAccTopDto(), MissionBean.class);
                            if (missionInfo == null) {
                                if (listener != null) {
                                    listener.onLoadDataIsEmpty("暂无数据");
                                }
                            }else {
                                //将任务数据设置好
                                missionInfo.setMissionDto(missionBean.getMissionDto());
                                // The inner bean gets the outer missionDto before delivery, so the
                                // listener receives both parts in one object.
                                if (listener != null) {
                                    listener.onLoadMissionDetailSuccess(missionInfo);
                                }
                            }
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        if (listener != null) {
                            listener.onLoadFail("获取数据失败");
                        }
                    }else {
                        if (listener != null) {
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
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    public interface GetMissionDetailControllerListener{
        void onLoadDataIsEmpty(String isEmpty);
        void onLoadMissionDetailSuccess(MissionBean missionInfo);
        void onLoadFail(String fail_message);
    }
}
