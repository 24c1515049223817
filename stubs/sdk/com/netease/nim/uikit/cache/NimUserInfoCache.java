// Stand-in for the NetEase IM UI kit's NimUserInfoCache (the IM service can't be had here): account
// profiles. The IM server stand-in lives in this JVM, so lookups read through to StandInImServer
// and keep the last copy seen.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StandInImServer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

public class NimUserInfoCache {

    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    private final Map<String, NimUserInfo> cache = new HashMap<>();

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    /** The account's profile; null when the IM server does not know the account. */
    public synchronized NimUserInfo getUserInfo(String account) {
        if (account == null) {
            return null;
        }
        NimUserInfo fresh = StandInImServer.getUserInfo(account);
        if (fresh != null) {
            cache.put(account, fresh);
            return fresh;
        }
        return cache.get(account);
    }

    public boolean hasUser(String account) {
        return getUserInfo(account) != null;
    }

    /** The profile's name; the account itself when there is no profile or no name. */
    public String getUserName(String account) {
        NimUserInfo info = getUserInfo(account);
        if (info != null && info.getName() != null && info.getName().length() > 0) {
            return info.getName();
        }
        return account;
    }

    /** Fetches the profile from the server; the callback gets it, or onFailed(404) for an unknown account. */
    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        final NimUserInfo info = getUserInfo(account);
        if (callback == null) {
            return;
        }
        StandInImServer.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    callback.onSuccess(info);
                } else {
                    callback.onFailed(ResponseCode.RES_ENONEXIST);
                }
            }
        });
    }

    public synchronized void clear() {
        cache.clear();
    }
}
