/*
 * Logs every share result and shows a message through WarnMessage for statuses 1 to 3. Any other
 * status, such as -1, is only logged.
 */
package com.weltano.moment.Utils;

import android.util.Log;

import com.weltano.moment.AppApplication;

/**
 * 分享结果回调：按分享页返回的渠道和状态提示用户（状态 1 成功，2 失败，3 取消；-1 为未返回）
 */
public class ShareCallBack {

    private static final String TAG = "ShareCallBack";

    public void onShareCallback(int channel, int status) {
        Log.i(TAG, "channel=" + channel + " status=" + status);
        String message;
        switch (status) {
            case 1:
                message = "分享成功";
                break;
            case 2:
                message = "分享失败";
                break;
            case 3:
                message = "取消分享";
                break;
            // Returning here skips the message for unknown statuses.
            default:
                return;
        }
        WarnMessage.ShowMessage(AppApplication.getInstances(), message);
    }
}
