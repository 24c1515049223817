/*
 * Thin static facade over the NIM UIKit: login and cache clearing forward straight to NimUIKit,
 * while opening a one-to-one chat goes through SessionHelper so the chat screen gets the app's
 * settings button.
 */
package com.weltano.moment.Session.Custom.Util;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.weltano.moment.Session.Util.SessionHelper;

/**
 * 云信界面入口：登录、打开单聊、清理缓存
 */
public class CustomNimUIKit {

    /**
     * Returns the SDK's future, so a caller can abort a login that is still in progress; the
     * outcome arrives through callback.
     */
    public static AbortableFuture<LoginInfo> doLogin(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        return NimUIKit.doLogin(loginInfo, callback);
    }

    /** 打开与 account 的单聊，nickName 为对方昵称（会话界面自行读取） */
    public static void startP2PSession(Context context, String account, String nickName) {
        SessionHelper.startP2PSession(context, account, nickName);
    }

    public static void clearCache() {
        NimUIKit.clearCache();
    }
}
