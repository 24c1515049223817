package com.weltano.moment;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;

import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Users, sessions and posts for the circle tests, made through the stand-in server */
final class CircleTestSupport {
    private static int next = 5000;

    private CircleTestSupport() {
    }

    /** A registered user with a nickname; returns the uid */
    static String newUser(BackendServer server, String nickname) {
        JSONObject u = server.store.addUser("1351000" + String.format("%04d", next++), "secret1");
        u.put("nickname", nickname);
        return u.getString("uid");
    }

    /** Signs the app in as uid (token, id and nickname as the login screen stores them) */
    static void signIn(BackendServer server, String uid) {
        JSONObject u = server.store.user(uid);
        UserMessage.getInstance().setUserToken(server.store.openSession(uid));
        UserMessage.getInstance().setId(uid);
        UserMessage.getInstance().setNickName(u.getString("nickname"));
    }

    /** Calls an endpoint of the stand-in as uid with a JSON body; returns the envelope */
    static JSONObject call(BackendServer server, String uid, String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.root() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.setRequestProperty("token", server.store.openSession(uid));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
        }
        return JSON.parseObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
    }

    /** Publishes a video post as uid through the publish endpoint; returns its mid */
    static String publishVideo(BackendServer server, String uid, String content, String video, String frame) throws Exception {
        JSONObject body = new JSONObject();
        body.put("content", content);
        body.put("proxy", "2");
        body.put("videoUrl", video);
        body.put("videoFrameUrl", frame);
        JSONObject r = call(server, uid, "moment/share/publishMoment/v3", body);
        if (r.getIntValue("code") != Constant.SUCCESS_CODE) {
            throw new AssertionError(r.toJSONString());
        }
        return latestMid(server, uid);
    }

    /** Publishes a post as uid through the publish endpoint; pics ';'-joined or null. Returns its mid */
    static String publish(BackendServer server, String uid, String content, String pics) throws Exception {
        JSONObject body = new JSONObject();
        body.put("content", content);
        body.put("proxy", "2");
        if (pics != null) {
            body.put("pic", pics);
            body.put("scalePic", pics);
        }
        JSONObject r = call(server, uid, "moment/share/publishMoment/v3", body);
        if (r.getIntValue("code") != Constant.SUCCESS_CODE) {
            throw new AssertionError(r.toJSONString());
        }
        return latestMid(server, uid);
    }

    /** Comments on a post as uid; returns the new comment's cid */
    static String comment(BackendServer server, String uid, String mid, String text) throws Exception {
        JSONObject body = new JSONObject();
        body.put("mid", mid);
        body.put("comment", text);
        JSONObject r = call(server, uid, "moment/share/comment/v2", body);
        if (r.getIntValue("code") != Constant.SUCCESS_CODE) {
            throw new AssertionError(r.toJSONString());
        }
        return JSON.parseObject(r.getString("data")).getString("cid");
    }

    /** Publishes a red-envelope post (the author pays amount for count envelopes); returns its mid */
    static String publishRed(BackendServer server, String uid, String content, String pics, String amount, int count) throws Exception {
        server.store.user(uid).put("balance", server.store.balance(server.store.user(uid)).add(new java.math.BigDecimal(amount)));
        JSONObject body = new JSONObject();
        body.put("content", content);
        body.put("proxy", "2");
        body.put("pic", pics);
        body.put("scalePic", pics);
        JSONObject red = new JSONObject();
        red.put("amount", amount);
        red.put("count", String.valueOf(count));
        body.put("redPacketDto", red);
        JSONObject r = call(server, uid, "moment/share/publishMoment/v3", body);
        if (r.getIntValue("code") != Constant.SUCCESS_CODE) {
            throw new AssertionError(r.toJSONString());
        }
        return latestMid(server, uid);
    }

    /** Stores a small picture on the stand-in (as an upload would) and returns its URL */
    static String picture(BackendServer server, String name) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String url = server.root() + "/" + com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig.bucketName + "/moment/max/" + name;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(png.toByteArray());
        }
        if (c.getResponseCode() != 200) {
            throw new AssertionError("upload " + c.getResponseCode());
        }
        return url;
    }

    /** The mid of uid's newest post */
    static String latestMid(BackendServer server, String uid) throws Exception {
        JSONObject q = new JSONObject();
        q.put("userId", uid);
        q.put("page", "1");
        q.put("size", "1");
        JSONObject r = call(server, uid, "moment/share/listByUser/v4", q);
        return r.getJSONArray("data").getJSONObject(0).getString("mid");
    }

    /** Scrolls the list to its end and drags it up, as a finger asking for the next page */
    static void pullUp(PullToRefreshSwipeListView view) {
        ListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // the last row may be taller than the list: bring its bottom edge into view
        int rowHeight = list.getChildAt(list.getChildCount() - 1).getHeight();
        list.setSelectionFromTop(list.getCount() - 1, list.getHeight() - rowHeight);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        drag(view, 400, 20);
    }

    /** Drags the view down from its top, as a finger asking for a reload */
    static void pullDown(PullToRefreshSwipeListView view) {
        view.getRefreshableView().setSelection(0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        drag(view, 20, 400);
    }

    private static void drag(View view, float fromY, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        float step = (toY - fromY) / 10;
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, fromY + step * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, toY, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The number of data rows the list holds (0 before it has an adapter) */
    static int dataCount(ListView list) {
        if (list.getAdapter() == null) {
            return 0;
        }
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Builds every data row of the list (headers and footers left out) and returns them */
    static List<View> rows(ListView list) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Shadows.shadowOf(list).populateItems();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i;
            if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
                out.add(list.getChildAt(i));
            }
        }
        return out;
    }

    /** The text of the TextView with that id inside the row */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first row of the list whose texts contain the text given */
    static View rowWith(ListView list, String text) {
        for (View row : rows(list)) {
            if (allText(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text + " in " + listText(list));
    }

    /** Presses the positive button of the dialog on screen */
    static void confirmDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown in the list's rows (built first), joined by '|' */
    static String listText(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (View row : rows(list)) {
            collect(row, sb);
        }
        return sb.toString();
    }

    /** Every text shown inside a view tree, joined by '|' */
    static String allText(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
