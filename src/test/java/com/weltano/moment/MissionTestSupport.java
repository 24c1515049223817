/*
 * Seeds users and missions for mission tests, both through the BackendServer's store and through
 * its HTTP mission endpoints. user creates an account with a distinct mobile number and wallet
 * balance, and signIn points the app's UserMessage singleton at it. call posts a JSON body to a
 * /mission/ endpoint under a freshly opened session and parses the reply envelope. publish,
 * acceptAndSubmit, missionAccNo and review are built on call and take a mission through
 * publishing, acceptance, submission and review. expectOk turns any non-success envelope into an
 * AssertionError.
 */
package com.weltano.moment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;
import com.weltano.moment.Utils.UserMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/** Users, sign-in and mission seeding for MissionTest (seeding goes through the stand-in's own endpoints). */
final class MissionTestSupport {
    /**
     * Shared counter used by user and picture: each user call takes one value for its mobile
     * suffix and each picture call takes one for its file name, so neither repeats within a run.
     */
    private static int next = 1;

    private MissionTestSupport() {
    }

    /** A registered user with the given wallet balance */
    static JSONObject user(BackendServer server, String nickname, String balance) {
        // The mobile is 1350000 plus the counter padded to four digits, e.g. next = 7 gives
        // 13500000007; from 10000 on, the suffix has five digits and the number gets longer.
        JSONObject u = server.store.addUser("1350000" + String.format("%04d", next++), "secret1");
        u.put("nickname", nickname);
        // The balance is parsed from the string as a BigDecimal, so a value such as "10.50" keeps
        // its scale.
        u.put("balance", new BigDecimal(balance));
        return u;
    }

    /** The app now acts as this user */
    static void signIn(BackendServer server, JSONObject u) {
        // Opens a new session in the store and hands its token to UserMessage, so requests the app
        // makes afterwards carry this user's token.
        UserMessage.getInstance().setUserToken(server.store.openSession(u.getString("uid")));
        UserMessage.getInstance().setId(u.getString("uid"));
        UserMessage.getInstance().setNickName(u.getString("nickname"));
    }

    /** Calls a mission endpoint as the user (JSON body) and returns the envelope */
    static JSONObject call(BackendServer server, JSONObject u, String path, JSONObject body) throws Exception {
        // Each call opens its own connection at server.root() + "/mission/" + path, and callers
        // pass paths that themselves start with mission/, e.g. mission/publish/v1 goes to
        // /mission/mission/publish/v1.
        HttpURLConnection http = (HttpURLConnection) new URL(server.root() + "/mission/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // A new session is opened for every call and sent in the token header, so these requests
        // do not depend on who is signed in through UserMessage.
        http.setRequestProperty("token", server.store.openSession(u.getString("uid")));
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        // For status 400 and above the error stream is read instead, so a failure envelope is
        // still parsed rather than getInputStream throwing.
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies chunks until read returns -1 or 0, then decodes the whole body as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        // The envelope is returned without looking at its code; callers check it with expectOk or
        // by hand.
        return JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    /** Publishes a one-step mission as the user; returns its missionNo (the newest of the user's) */
    static String publish(BackendServer server, JSONObject u, String title, String catgId, String unitPrice, int totalNum) throws Exception {
        // unitPrice and totalNum are put in as strings; totalNum is converted with String.valueOf.
        JSONObject body = new JSONObject();
        body.put("title", title);
        body.put("catgId", catgId);
        body.put("content", title + "的内容");
        body.put("unitPrice", unitPrice);
        body.put("totalNum", String.valueOf(totalNum));
        JSONObject step = new JSONObject();
        step.put("descr", "截图上传");
        // The step image is a URL built by ALiYunOssConfig for an object already in the bucket, so
        // publishing needs no upload.
        step.put("img", ALiYunOssConfig.getUrl(ALiYunOssConfig.bucketName, "mission/max/example.jpg")); // 已在 OSS 上的示例图
        step.put("needReply", "1");
        // The steps array gets exactly one entry, which makes this a one-step mission.
        body.put("steps", new com.alibaba.fastjson.JSONArray());
        body.getJSONArray("steps").add(step);
        JSONObject r = call(server, u, "mission/publish/v1", body);
        // A failed publish throws with the full envelope, so the failure message shows the
        // server's reply.
        if (r.getIntValue("code") != Constant.SUCCESS_CODE) {
            throw new AssertionError(r.toJSONString());
        }
        // The missionNo is taken from the store rather than the response: the last entry of
        // missionsBy for this user is returned as the newest of the user's missions.
        java.util.List<JSONObject> mine = backend.MissionService.missionsBy(server.store, u.getString("uid"));
        return mine.get(mine.size() - 1).getString("missionNo");
    }

    /** A small picture file on the device, as a user would pick */
    static String picture(android.content.Context context) throws Exception {
        // The shared counter goes into the file name, so successive pictures do not overwrite each
        // other in the cache directory.
        java.io.File file = new java.io.File(context.getCacheDir(), "step" + (next++) + ".png");
        // Creates a 40x40 bitmap filled with one opaque colour and writes it as PNG; PNG is
        // lossless, so the quality argument of 100 has no effect.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The worker accepts the mission and submits a proof picture for its one step */
    static void acceptAndSubmit(BackendServer server, JSONObject worker, JSONObject boss, String missionNo, String subContent) throws Exception {
        JSONObject accept = new JSONObject();
        accept.put("missionNo", missionNo);
        accept.put("pubUid", boss.getString("uid"));
        accept.put("title", "任务");
        // The accept call must succeed before the submit call is made. Its body names the
        // publisher through pubUid and carries a fixed title.
        expectOk(call(server, worker, "mission/accept/v1", accept));
        JSONObject submit = new JSONObject();
        submit.put("pubUid", boss.getString("uid"));
        submit.put("missionNo", missionNo);
        submit.put("subContent", subContent);
        JSONObject step = new JSONObject();
        // indexNo "1" refers to the single step that publish creates.
        step.put("indexNo", "1");
        step.put("img", "http://127.0.0.1/proof.jpg");
        step.put("needReply", "1");
        submit.put("steps", new com.alibaba.fastjson.JSONArray());
        submit.getJSONArray("steps").add(step);
        expectOk(call(server, worker, "mission/submit/v1", submit));
    }

    /**
     * Throws an AssertionError that carries the envelope when code differs from
     * Constant.SUCCESS_CODE; a missing code reads as 0 through getIntValue.
     */
    static void expectOk(JSONObject envelope) {
        if (envelope.getIntValue("code") != Constant.SUCCESS_CODE) {
            throw new AssertionError(envelope.toJSONString());
        }
    }

    /** The worker's acceptance number of the mission (from his accepted list) */
    static String missionAccNo(BackendServer server, JSONObject worker, String missionNo) throws Exception {
        JSONObject query = new JSONObject();
        // Only the first page of 10 accepted rows is searched; if missionNo is not among them, the
        // loop ends in the not-accepted AssertionError.
        query.put("size", "10");
        JSONObject r = call(server, worker, "mission/getAcceptedList/v1", query);
        expectOk(r);
        com.alibaba.fastjson.JSONArray rows = r.getJSONArray("data");
        for (int i = 0; i < rows.size(); i++) {
            if (missionNo.equals(rows.getJSONObject(i).getString("missionNo"))) {
                return rows.getJSONObject(i).getString("missionAccNo");
            }
        }
        throw new AssertionError("not accepted: " + missionNo);
    }

    /** The publisher reviews a submission: "3" approves, "4" rejects with the reason */
    static void review(BackendServer server, JSONObject boss, String missionNo, String missionAccNo, String status, String reason) throws Exception {
        JSONObject body = new JSONObject();
        body.put("missionNo", missionNo);
        body.put("missionAccNo", missionAccNo);
        // status is sent as given; per the method comment, "3" approves and "4" rejects with the
        // reason.
        body.put("status", status);
        body.put("reason", reason);
        expectOk(call(server, boss, "mission/review/v1", body));
    }
}
