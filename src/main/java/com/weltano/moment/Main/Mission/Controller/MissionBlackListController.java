/*
 * Wraps the mission-blacklist requests and reports their results through one listener.
 * loadMissionBlackList and loadMoreMissionBlackList share load, which differs only in which
 * success callback fires and which empty text is sent. removeBlackList posts a status change and
 * echoes back the row position it was given. Results are dropped when no listener is set, so
 * setMissionBlackListListener must run before a request. The caller tracks the cursor and page
 * size itself.
 */
package com.weltano.moment.Main.Mission.Controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

import java.util.List;

/**
 * 任务黑名单：加载被禁止接我的任务的用户（游标为最后一行的 blackId），移除黑名单
 */
public class MissionBlackListController {
    private MissionBlackListListener listener;

    public void setMissionBlackListListener(MissionBlackListListener listener) {
        this.listener = listener;
    }

    /**
     * Empty is a separate callback from failure: a 200 reply with no rows reaches
     * OnLoadMissionBlackListEmpty, for a first page and for a later page alike.
     */
    public interface MissionBlackListListener {
        void OnLoadMissionBlackListSuccess(List<UserBean> blackList);

        void OnLoadMoreMissionBlackListSuccess(List<UserBean> blackList);

        void OnLoadMissionBlackListFailed(String err_msg);

        void OnLoadMissionBlackListEmpty(String empty_msg);

        void OnRemoveBlackListSuccess(int position);

        void OnRemoveBlackListFailed(String err_msg);
    }

    //加载第一页
    public void loadMissionBlackList(Context context, String lastId, int size) {
        load(context, lastId, size, false);
    }

    //加载更多
    public void loadMoreMissionBlackList(Context context, String lastId, int size) {
        load(context, lastId, size, true);
    }

    /**
     * more chooses between the first-page and load-more success callbacks and between the two
     * empty messages.
     */
    private void load(Context context, String lastId, int size, final boolean more) {
        VolleyResult volleyResult = new VolleyResult(context, Urls.MissionUrl + Urls.getMissionBlackList, Params.getMissionBlackList(lastId, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                // The reply is parsed before this check, so a listener cleared while the request
                // runs just drops the result.
                if (listener == null) {
                    return;
                }
                if (200 == response.getCode()) {
                    // An empty data string is treated like an empty array and reported as empty
                    // without parsing.
                    List<UserBean> list = TextUtils.isEmpty(response.getData()) ? null : JSON.parseArray(response.getData(), UserBean.class);
                    if (list == null || list.isEmpty()) {
                        listener.OnLoadMissionBlackListEmpty(more ? "没有更多数据了" : "暂无黑名单数据");
                    } else if (more) {
                        listener.OnLoadMoreMissionBlackListSuccess(list);
                    } else {
                        listener.OnLoadMissionBlackListSuccess(list);
                    }
                } else {
                    // Falls back to a fixed text when the server's msg is empty.
                    listener.OnLoadMissionBlackListFailed(TextUtils.isEmpty(response.getMsg()) ? "获取黑名单失败" : response.getMsg());
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    listener.OnLoadMissionBlackListFailed(error_message);
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    //移除黑名单：status "1" 允许该用户再接我的任务
    public void removeBlackList(Context context, final int position, String uid) {
        // uid names the user to allow again, and the fixed "1" is the status sent with it.
        VolleyResult volleyResult = new VolleyResult(context, Urls.MissionUrl + Urls.forbidAcceptMission, Params.removeMissionBlackList(uid, "1"), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (listener == null) {
                    return;
                }
                if (200 == response.getCode()) {
                    // Echoes the caller's own position so the caller can drop that row from its
                    // list.
                    listener.OnRemoveBlackListSuccess(position);
                } else {
                    listener.OnRemoveBlackListFailed(TextUtils.isEmpty(response.getMsg()) ? "移除黑名单失败" : response.getMsg());
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    listener.OnRemoveBlackListFailed(error_message);
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }
}
