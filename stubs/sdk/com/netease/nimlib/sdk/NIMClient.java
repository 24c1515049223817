// Stand-in for the NetEase IM SDK's NIMClient (the IM service can't be had here): the entry point; its
// services work on the in-process StandInImServer instead of the IM service.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.HashMap;
import java.util.Map;

public final class NIMClient {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        StandInServices.Auth auth = new StandInServices.Auth();
        SERVICES.put(AuthService.class, auth);
        SERVICES.put(AuthServiceObserver.class, auth);
        StandInServices.Friends friends = new StandInServices.Friends();
        SERVICES.put(FriendService.class, friends);
        SERVICES.put(FriendServiceObserve.class, friends);
        StandInServices.Msg msg = new StandInServices.Msg();
        SERVICES.put(MsgService.class, msg);
        SERVICES.put(MsgServiceObserve.class, msg);
        SERVICES.put(SystemMessageObserver.class, msg);
        SERVICES.put(TeamService.class, new StandInServices.Teams());
    }

    private static Context context;

    private NIMClient() {
    }

    /**
     * Keeps the application context; with a LoginInfo (saved credentials) it logs in at once, as
     * the real client does automatically.
     */
    public static void init(Context appContext, LoginInfo autoLogin) {
        context = appContext == null ? null : appContext.getApplicationContext();
        if (autoLogin != null) {
            StandInImServer.login(autoLogin.getAccount(), autoLogin.getToken());
        }
    }

    public static Context getContext() {
        return context;
    }

    /** The implementation of a service interface; IllegalArgumentException for one this stand-in lacks. */
    public static <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("no stand-in for service " + clazz.getName());
        }
        return clazz.cast(service);
    }

    public static StatusCode getStatus() {
        return StandInImServer.getStatus();
    }

    /** Turns status bar notices for new messages on or off (nothing to do: this stand-in posts none). */
    public static void toggleNotification(boolean on) {
    }

    /** The status bar notice settings (nothing to do: this stand-in posts no notices). */
    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
