/*
 * Saves and reads the login account and token in the application's private "nim_login" preferences
 * file. Each getter returns null when nothing has been saved.
 */
package com.weltano.moment.Bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltano.moment.AppApplication;

/**
 * 云信登录账号和 token 的本地保存
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        // commit() writes synchronously, so a read right after this call sees the new value.
        getSharedPreferences().edit().putString(KEY_USER_ACCOUNT, account).commit();
    }

    public static String getUserAccount() {
        return getSharedPreferences().getString(KEY_USER_ACCOUNT, null);
    }

    public static void saveUserToken(String token) {
        getSharedPreferences().edit().putString(KEY_USER_TOKEN, token).commit();
    }

    public static String getUserToken() {
        return getSharedPreferences().getString(KEY_USER_TOKEN, null);
    }

    /**
     * The preferences are looked up on every call, so these methods need the application instance
     * to exist first.
     */
    private static SharedPreferences getSharedPreferences() {
        return AppApplication.getInstances().getSharedPreferences("nim_login", Context.MODE_PRIVATE);
    }
}
