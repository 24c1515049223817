package com.weltano.moment;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.StandInImServer;
import com.weltano.moment.Utils.UserMessage;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import backend.Store;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Helpers of the Me tests: users made through the store, a signed-in user, child screens' results. */
final class MeTestSupport {
    private static int next = 5000;

    private MeTestSupport() {
    }

    /** A registered user (with his IM account) of the given nickname */
    static JSONObject newUser(Store store, String nickname) {
        String mobile = "1590000" + String.format("%04d", next++);
        JSONObject user = store.addUser(mobile, "secret1");
        user.put("nickname", nickname);
        StandInImServer.registerAccount(user.getString("uid"), user.getString("token"), nickname, "");
        return user;
    }

    /** Signs the user in as the login screen leaves him: a session and his profile in UserMessage (the main page loads his figures) */
    static void signIn(Store store, JSONObject user) {
        UserMessage m = UserMessage.getInstance();
        m.setUserToken(store.openSession(user.getString("uid")));
        m.setId(user.getString("uid"));
        m.setNickName(user.getString("nickname"));
        m.setUserTel(user.getString("mobile"));
        m.setUserSex(user.getString("sex"));
        m.setImageUrl(user.getString("avater"));
        StandInImServer.login(user.getString("uid"), user.getString("token"));
    }

    /** Builds the activity that parent started last (the intent parent sent) */
    static <T extends Activity> T open(Activity parent, Class<T> type) {
        Intent intent = Shadows.shadowOf(parent).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands child's result back to parent, as the system does when child finishes */
    static void returnResult(Activity parent, Activity child) {
        ShadowActivity shadowChild = Shadows.shadowOf(child);
        Intent request = child.getIntent();
        Shadows.shadowOf(parent).receiveResult(request, shadowChild.getResultCode(), shadowChild.getResultIntent());
    }

    /** Posts a JSON request to the stand-in as the signed-in user (another device of his); returns the envelope */
    static JSONObject post(String root, String token, String path, JSONObject params) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(root + "/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        http.setRequestProperty("token", token);
        http.getOutputStream().write(params.toJSONString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream()) {
            byte[] all = new byte[1 << 16];
            int n = 0;
            int r;
            while ((r = in.read(all, n, all.length - n)) > 0) {
                n += r;
            }
            return JSONObject.parseObject(new String(all, 0, n, StandardCharsets.UTF_8));
        }
    }
}
