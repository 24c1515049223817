/*
 * Sends this device's app version, screen size, manufacturer, model, generated ID and OS version
 * to the server. It does this only until one submission succeeds: a 200 reply sets a flag in
 * UserMessage, and later calls then return at once. A failed request, or a reply with any other
 * code, leaves the flag unset, so the next call sends everything again.
 */
package com.weltano.moment.Utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.Utils;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

/**
 * 提交设备信息到系统
 */
public class SubmitDeviceInfo {

    private static SubmitDeviceInfo deviceInfo;

    public static SubmitDeviceInfo getInstance() {
        if (deviceInfo == null) {
            synchronized (SubmitDeviceInfo.class) {
                if (deviceInfo == null) {
                    deviceInfo = new SubmitDeviceInfo();
                }
            }
        }
        return deviceInfo;
    }

    public void submitDeviceInfo(Activity context) {

        // Returns without a request once an earlier submission has succeeded.
        if (UserMessage.getInstance().getAlreadySubmitDeviceInfo()) {
            return;
        }

        // Stays null if the package lookup throws, and is then passed on as null.
        String appVersion = null;
        PackageInfo pi;
        try {
            pi = Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
            if (pi != null) {
                appVersion = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // The display's pixel size as width, "x", height; for example 1080 by 1920 gives
        // "1080x1920".
        String mobileDpi = width + "x" + height;

        String mobileFirm = Build.MANUFACTURER;
        String mobileModel = Build.MODEL;
        String mobileNum = GetMobileUUID.getUniquePsuedoID();
        String mobileVersion = Build.VERSION.RELEASE;
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.submitDeviceInfo, Params.submitDeviceInfo(appVersion, mobileDpi, mobileFirm, mobileModel, mobileNum, mobileVersion), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = null;
                response = JSON.parseObject(result, Result.class);
                // Only code 200 sets the flag. Fail does nothing, so the next call retries the
                // submission.
                if (200 == response.getCode()) {
                    UserMessage.getInstance().setAlreadySubmitDeviceInfo(true);
                }
            }

            @Override
            public void Fail(String error_message) {

            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }
}
