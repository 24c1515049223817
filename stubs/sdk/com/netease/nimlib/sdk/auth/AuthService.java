// Stand-in for the NetEase IM SDK's AuthService (the IM service can't be had here): sign-in against the
// in-process StandInImServer; NIMClient.getService(AuthService.class) returns its implementation.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Checks account and token against StandInImServer; unknown account or wrong token fails with 302. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();

    /** The client type that kicked this login out (StandInImServer.kickOut), 0 if none. */
    int getKickedClientType();
}
