// Stand-in for the NetEase IM SDK's AuthServiceObserver (the IM service can't be had here): reports the
// login state (StatusCode) of StandInImServer, e.g. KICKOUT after StandInImServer.kickOut.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public interface AuthServiceObserver {
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
