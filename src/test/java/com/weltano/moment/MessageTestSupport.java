package com.weltano.moment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.StandInImServer;
import com.weltano.moment.Bean.DemoCache;
import com.weltano.moment.Utils.UserMessage;

import backend.BackendServer;

/** Users for the message tests: made in the stand-in store and the IM stand-in, and signed in as the app does */
final class MessageTestSupport {
    private static int next = 5000;

    private MessageTestSupport() {
    }

    static JSONObject newUser(BackendServer server, String nickname) {
        JSONObject u = server.store.addUser("1393000" + String.format("%04d", next++), "secret1");
        u.put("nickname", nickname);
        StandInImServer.registerAccount(u.getString("uid"), u.getString("token"), nickname, "");
        return u;
    }

    /** The app's session and the IM login of the user, as after IndexActivity's login */
    static void signIn(BackendServer server, JSONObject u) {
        String uid = u.getString("uid");
        UserMessage.getInstance().setUserToken(server.store.openSession(uid));
        UserMessage.getInstance().setId(uid);
        StandInImServer.login(uid, u.getString("token"));
        DemoCache.setAccount(uid);
        NimUIKit.setAccount(uid);
    }
}
