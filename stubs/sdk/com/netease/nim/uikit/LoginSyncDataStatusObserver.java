// Stand-in for the NetEase IM UI kit's LoginSyncDataStatusObserver (the IM service can't be had here):
// whether the data sync after a login is done. The IM server stand-in is in memory, so the sync is
// done as soon as the login succeeds; reset() (logout) starts over.
package com.netease.nim.uikit;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

public class LoginSyncDataStatusObserver {

    private static LoginSyncDataStatusObserver instance;

    private boolean syncCompleted;

    public static synchronized LoginSyncDataStatusObserver getInstance() {
        if (instance == null) {
            instance = new LoginSyncDataStatusObserver();
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
                @Override
                public void onEvent(StatusCode code) {
                    instance.onStatus(code);
                }
            }, true);
            instance.onStatus(NIMClient.getStatus());
        }
        return instance;
    }

    private synchronized void onStatus(StatusCode code) {
        if (code == StatusCode.LOGINED) {
            syncCompleted = true;
        }
    }

    public synchronized boolean isSyncCompleted() {
        return syncCompleted;
    }

    /** Forgets the finished sync (called at logout). */
    public synchronized void reset() {
        syncCompleted = false;
    }
}
