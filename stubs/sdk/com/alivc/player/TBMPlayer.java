// Stand-in for the Aliyun player SDK's native TBMPlayer (native code can't run here). No video decoder
// or renderer is available here: this player keeps its state (prepared, playing, paused, position,
// duration 0) and reports through the IPlayingHandler it was given. The key and circle-count
// routines of the native library are replaced by plain digests of their inputs.
package com.alivc.player;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TBMPlayer {
    private static final String TAG = "TBMPlayer";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** prepare was given no source url. */
    public static final int ERROR_INVALID_SOURCE = 4003;

    private Surface surface;
    private IPlayingHandler handler;
    private boolean nativeLog;
    private boolean surfaceChanged;

    private String url;
    private String decryptKey;
    private int circleCount;
    private boolean prepared;
    private boolean playing;
    private boolean paused;
    private boolean released;
    private int position;
    private final int duration = 0;

    public TBMPlayer(Surface surface, IPlayingHandler handler) {
        this.surface = surface;
        this.handler = handler;
    }

    public static String getClientRand() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getEncryptRand(String clientRand) {
        if (clientRand == null) {
            return null;
        }
        return Base64.encodeToString(clientRand.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String getKey(String seed, String part1, String part2) {
        return md5Hex(seed + "|" + part1 + "|" + part2);
    }

    public static int getCircleCount(String seed, String part1, String part2) {
        String digest = md5Hex(seed + "#" + part1 + "#" + part2);
        return Integer.parseInt(digest.substring(0, 2), 16) % 10 + 1;
    }

    private static String md5Hex(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void enableNativeLog() {
        nativeLog = true;
    }

    public void disableNativeLog() {
        nativeLog = false;
    }

    private void log(String msg) {
        if (nativeLog) {
            Log.d(TAG, msg);
        }
    }

    public long getPropertyLong(int key, long defaultValue) {
        // No native properties are measured.
        return defaultValue;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void releaseVideoSurface() {
        surface = null;
    }

    public void setSurfaceChanged() {
        surfaceChanged = true;
    }

    public int prepare(String url, int startMs, int mode, String key, int circleCount) {
        log("prepare " + url);
        if (released) {
            return -1;
        }
        if (TextUtils.isEmpty(url)) {
            if (handler != null) {
                handler.onError(ERROR_INVALID_SOURCE, 0, "无效的播放地址");
            }
            return -1;
        }
        this.url = url;
        this.decryptKey = key;
        this.circleCount = circleCount;
        this.position = Math.max(0, startMs);
        this.prepared = true;
        this.playing = false;
        this.paused = false;
        if (handler != null) {
            handler.onPrepared();
        }
        return 0;
    }

    public void start() {
        log("start");
        if (!prepared || released) {
            return;
        }
        playing = true;
        paused = false;
    }

    public void pause(int timeoutMs) {
        log("pause");
        if (playing) {
            playing = false;
            paused = true;
        }
    }

    public boolean paused() {
        return paused;
    }

    public void resume() {
        log("resume");
        if (paused) {
            paused = false;
            playing = true;
        }
    }

    public int stop() {
        log("stop");
        playing = false;
        paused = false;
        prepared = false;
        position = 0;
        return 0;
    }

    public void release() {
        log("release");
        stop();
        released = true;
        handler = null;
        surface = null;
    }

    public void seek_to(int time) {
        log("seek_to " + time);
        if (!prepared) {
            return;
        }
        int from = position;
        position = Math.max(0, time);
        if (handler != null) {
            Map<String, String> start = info(2, from);
            start.put("seekTime", String.valueOf(position));
            handler.onStatisticData(start);
            handler.onStatisticData(info(3, position));
            handler.onSeekCompleted();
        }
    }

    private static Map<String, String> info(int type, int videoTime) {
        Map<String, String> map = new HashMap<>();
        map.put("infoType", String.valueOf(type));
        map.put("videoTime", String.valueOf(videoTime));
        return map;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getTotalDuration() {
        return duration;
    }

    public int getBufferPosition() {
        return duration;
    }
}
