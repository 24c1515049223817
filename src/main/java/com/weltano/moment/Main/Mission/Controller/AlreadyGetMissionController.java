/*
 * Sends POST requests through VolleyResult for accepted missions: first page, next page,
 * single-mission refresh, cancel and share info. It reports each outcome to one listener. Every
 * response is parsed into a Result with fastjson, and code 200 counts as success. On success its
 * data string is parsed into MissionBean lists, one MissionBean, or a ShareInfoBean. Other codes,
 * and transport failures, reach onLoadFail, carrying the server message or a fixed fallback.
 * Paging uses a createDate cursor: the first page sends an empty cursor and each later page sends
 * the createDate of a given mission.
 */
package com.weltano.moment.Main.Mission.Controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.ShareInfoBean;
import com.weltano.moment.EventBus.MissionEvent;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class AlreadyGetMissionController {

    /**
     * Read when each response arrives, not when the request is made, so calling the setter again
     * redirects callbacks still pending.
     */
    private AlreadyGetMissionControllerListener listener;

    /**
     * Callbacks run from the request's success or failure handlers, once per request, on whichever
     * path the response takes.
     */
    public interface AlreadyGetMissionControllerListener {
        void onLoadDataIsEmpty(String msg);

        void onLoadFail(String msg);

        void onLoadGetMissionList(List<MissionBean> data);

        void onLoadMoreAlreadyGetMissionList(List<MissionBean> data);

        void onUpdateIndexData(int position, MissionBean mb);

        void onCancelMission(int position, MissionBean mb);

        void onShareToOthers(ShareInfoBean sb);
    }

    public void setAlreadyGetMissionControllerListener(AlreadyGetMissionControllerListener listener) {
        this.listener = listener;
    }


    /**
     * First page: passes limit and an empty cursor to Params.getMissionList, and results arrive
     * through onLoadGetMissionList.
     */
    public void loadAlreadyGetMissionList(Activity activity, int limit) {

        // A fresh list is built per request and handed to the listener; the controller keeps no
        // reference to loaded rows.
        final List<MissionBean> mData = new ArrayList<>();

        VolleyResult volleyResult = new VolleyResult(activity, Urls.MissionUrl + Urls.getAlreadyAcceptedMissionList,
                Params.getMissionList(limit, ""), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {

                Result response = JSON.parseObject(result, Result.class);

                // Only code 200 counts as success; any other code goes to onLoadFail with the
                // server msg, or a fixed fallback when msg is empty.
                if (200 == response.getCode()) {

                    // An empty data string and an empty or null JSON array both end in
                    // onLoadDataIsEmpty with the same message, so callers cannot tell them apart.
                    if (TextUtils.isEmpty(response.getData())) {
                        if (listener != null) {
                            listener.onLoadDataIsEmpty("暂无已发布数据");
                        }
                    } else {
                        JSONArray array = JSON.parseArray(response.getData());

                        if (array == null || array.isEmpty()) {
                            if (listener != null) {
                                listener.onLoadDataIsEmpty("暂无已发布数据");
                            }
                        } else {
                            // Each array element is turned back into a string and parsed as a
                            // MissionBean, keeping the server's order.
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                MissionBean missionBean = JSON.parseObject(jsonObject.toString(), MissionBean.class);
                                mData.add(missionBean);
                            }
                            listener.onLoadGetMissionList(mData);
                        }
                    }

                } else {

                    if (listener != null) {

                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("操作失败");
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

        // Starts the POST built above; the anonymous callbacks run when it completes.
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }


    /**
     * Next page: mb must be non-null, because its createDate becomes the cursor. Results go to
     * onLoadMoreAlreadyGetMissionList, and empty pages use the "no more data" message rather than
     * the first-page one.
     */
    public void loadMoreAlreadyGetMissionList(Activity activity, int limit, final MissionBean mb) {

        final List<MissionBean> mData = new ArrayList<>();

        VolleyResult volleyResult = new VolleyResult(activity, Urls.MissionUrl + Urls.getAlreadyAcceptedMissionList,

                Params.getMissionList(limit, mb.getCreateDate()), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {

                Result response = JSON.parseObject(result, Result.class);

                if (200 == response.getCode()) {

                    if (TextUtils.isEmpty(response.getData())) {
                        if (listener != null) {
                            listener.onLoadDataIsEmpty("暂无更多数据");
                        }
                    } else {
                        JSONArray array = JSON.parseArray(response.getData());

                        if (array == null || array.isEmpty()) {
                            if (listener != null) {
                                listener.onLoadDataIsEmpty("暂无更多数据");
                            }
                        } else {
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                MissionBean missionBean = JSON.parseObject(jsonObject.toString(), MissionBean.class);
                                mData.add(missionBean);
                            }
                            listener.onLoadMoreAlreadyGetMissionList(mData);
                        }
                    }

                } else {

                    if (listener != null) {

                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("操作失败");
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

        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }


    /**
     * Refreshes one row after a MissionEvent. It returns without a request when the position is
     * negative or the missionNo is empty. Unlike the overload below, a non-200 response gives no
     * callback at all.
     */
    public void updateIndexData(Context context, final MissionEvent event) {

        final int position = event.getPosition();

        if (position < 0 || TextUtils.isEmpty(event.getMissionNo())) {

            return;

        }

        VolleyResult volleyResult = new VolleyResult(context, Urls.MissionUrl + Urls.getMissionInfo,
                Params.searchMissionInfo(event.getMissionNo()), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);

                if (200 == response.getCode()) {

                    if (!TextUtils.isEmpty(response.getData())) {
                        // The data string is a single JSON object here, not an array, so it parses
                        // straight into one MissionBean.
                        final MissionBean mb = JSON.parseObject(response.getData(), MissionBean.class);

                        if (mb != null) {
                            listener.onUpdateIndexData(position, mb);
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

    /**
     * Refreshes one row using the bean's own missionNo. The fresh bean is returned with the
     * caller's position, and non-200 codes are reported through onLoadFail.
     */
    public void updateIndexData(Context context, final int position, final MissionBean missionBean) {

        VolleyResult volleyResult = new VolleyResult(context, Urls.MissionUrl + Urls.getMissionInfo,
                Params.searchMissionInfo(missionBean.getMissionNo()), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);

                if (200 == response.getCode()) {

                    if (!TextUtils.isEmpty(response.getData())) {
                        final MissionBean mb = JSON.parseObject(response.getData(), MissionBean.class);

                        if (mb != null) {
                            listener.onUpdateIndexData(position, mb);
                        }
                    }

                } else {

                    if (listener != null) {

                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("数据加载失败");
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

        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }


    /**
     * Sends both the accept record number and the mission number. On 200 the listener gets back
     * the same position and bean that were passed in, so the caller can update that row.
     */
    public void cancelMission(Activity activity, final int position, final MissionBean missionBean) {

        String missionNo = missionBean.getMissionNo();
        String missionAccNo = missionBean.getMissionAccNo();

        VolleyResult volleyResult = new VolleyResult(activity, Urls.MissionUrl + Urls.cancelMission,
                Params.cancelMission(missionAccNo, missionNo), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);

                if (200 == response.getCode()) {

                    listener.onCancelMission(position, missionBean);

                } else {

                    if (listener != null) {

                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("数据加载失败");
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
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * Fetches share data for one mission; both an empty data string and a parse that yields null
     * are reported through onLoadFail.
     */
    public void shareToOthers(Activity activity, MissionBean missionBean) {

        String missionNo = missionBean.getMissionNo();

        VolleyResult volleyResult = new VolleyResult(activity, Urls.MissionUrl + Urls.getMissionShare,
                Params.getShareToOthers(missionNo), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {

                Result response = JSON.parseObject(result, Result.class);

                if (200 == response.getCode()) {


                    if (TextUtils.isEmpty(response.getData())) {
                        if(listener != null){
                            listener.onLoadFail("获取数据失败");

                        }

                    } else {

                        ShareInfoBean share = JSON.parseObject(response.getData(), ShareInfoBean.class);

                        if (share == null) {
                            if (listener != null) {
                                listener.onLoadFail("获取数据失败");
                            }
                            // Returns early so onShareToOthers is never called with a null bean.
                            return;
                        }

                        // Reached only with a parsed, non-null ShareInfoBean.
                        listener.onShareToOthers(share);
                    }

                } else {

                    if (listener != null) {

                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("操作失败");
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
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

}
