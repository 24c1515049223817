/*
 * Wraps a native TBMPlayer: public request methods post numbered messages to a handler on its own
 * "media_control_1" thread, and the package-level inner* methods make the actual player calls.
 * Each of innerStop, innerPause, innerPlay, innerResume, innerPrepare and seekTo calls the player
 * only while playState is 0, and notifyError stores the error code there. The player is built
 * lazily on the first innerPrepare, so the surface and native-log choice are kept in fields until
 * then. dispatchInfo turns playback info maps into tracker reports, pairing end events with start
 * times held on the start trackers.
 */
package com.aliyun.vodplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.alivc.player.IPlayingHandler;
import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.player.source.playinfo.model.MediaTrackInfo;
import com.aliyun.vodplayer.track.BufferingEndTracker;
import com.aliyun.vodplayer.track.BufferingStartTracker;
import com.aliyun.vodplayer.track.CompletionTracker;
import com.aliyun.vodplayer.track.ErrorTracker;
import com.aliyun.vodplayer.track.LoopEndTracker;
import com.aliyun.vodplayer.track.LoopStartTracker;
import com.aliyun.vodplayer.track.PlayStatsTracker;
import com.aliyun.vodplayer.track.SeekEndTracker;
import com.aliyun.vodplayer.track.SeekStartTracker;
import com.aliyun.vodplayer.track.TrackUrlBuilder;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.Map;

/**
 * PlayerCore是对TBMPlayer的封装
 */
public class PlayerCore {
    /**
     * A single no-argument hook kept in the callback field; innerDestroy clears it.
     */
    public static interface Callback {
        public void run();
    }

    static final String TAG = PlayerCore.class.getSimpleName();

    private Context context = null;

    private VolumeController volumeController = null;
    private HandlerThread mediaThread = null;
    private Handler mediaHandler = null;
    private ProgressTimer progressTimer = null;

    /**
     * Null until the first innerPrepare and again after innerDestroy; the size, position, duration
     * and buffer getters fall back to 0 while it is null.
     */
    TBMPlayer tbmPlayer = null;
    /**
     * Passed unchanged as the third argument of TBMPlayer.prepare; nothing in this class changes
     * it from 1.
     */
    private int prepareMode = 1;
    private String sourceUrl = null;
    private String decryptKey = null;
    /**
     * configureSource sets it to 10 for plain sources and to a value derived from the auth seed
     * for encrypted ones.
     */
    private int circleCount = 10;

    private Surface videoSurface = null;

    IAliyunVodPlayer.OnVideoSizeChangedListener videoSizeListener       = null;
    IAliyunVodPlayer.OnBufferingUpdateListener  bufferingListener       = null;
    IAliyunVodPlayer.OnSeekCompleteListener     seekCompleteListener    = null;
    IAliyunVodPlayer.OnCompletionListener       completionListener      = null;
    IAliyunVodPlayer.OnPreparedListener         preparedListener        = null;
    private IAliyunVodPlayer.OnErrorListener    errorListener           = null;
    IAliyunVodPlayer.OnInfoListener             infoListener            = null;
    Callback                                    callback                = null;
    /**
     * 0 lets commands reach the player; notifyError replaces it with the error code, and no code
     * in this class sets it back to 0.
     */
    private int playState = 0;//播放状态

    /**
     * Bound to the main looper, so message 100 from scheduleProgressUpdate is handled on the UI
     * thread; once innerDestroy nulls it, scheduling and cancelling do nothing.
     */
    Handler uiHandler = new UiHandler(this, Looper.getMainLooper());

    private IPlayingHandler playingHandler;
    private boolean nativeLogEnabled = false;

    /**
     * PlayerCore构造函数
     * 初始化音量控制、媒体线程和进度计时器
     * @param context 上下文
     */
    public PlayerCore(Context context) {
        // The media thread and its handler exist once construction ends, so request* can post at
        // once; the native player itself is not created here.
        this.context = context;
        initVolumeController(context);
        initMediaThread();
        createProgressTimer();
    }

    /**
     * Reads a numeric property from the native player; with no player it returns 0, not
     * defaultValue.
     */
    public long getLongProperty(int key, long defaultValue) {
        return tbmPlayer != null ? tbmPlayer.getPropertyLong(key, defaultValue) : 0;
    }

    /**
     * 分发播放器上报的统计数据
     * @param info 数据item
     */
    public void dispatchInfo(Map<String, String> info) {
        // Both keys must hold integer strings; Integer.parseInt throws NumberFormatException on a
        // missing or non-numeric value before any report is made.
        int infoType = Integer.parseInt(info.get("infoType"));
        int videoTime = Integer.parseInt(info.get("videoTime"));
        // Zero or negative types return here; types above 8 match no case and produce no report.
        if (infoType <= 0) {
            return;
        }
        switch (infoType) {
            case 1:
                PlayStatsTracker.PlayStats statInfo = new PlayStatsTracker.PlayStats();
                statInfo.mode = PlayStatsTracker.StatsMode.fixed;
                statInfo.videoTime = videoTime;
                statInfo.value18001 = getLongProperty(18001, 0);
                // The span is the difference of two properties, e.g. 18003 = 1200 and 18004 = 1500
                // give 300.
                statInfo.span18003To18004 = getLongProperty(18004, 0) - getLongProperty(18003, 0);
                statInfo.value18002 = getLongProperty(18002, 0);
                PlayStatsTracker.report(statInfo, context);
                break;
            case 2: {
                // 上报播放器seek事件
                int videoSeekTime = Integer.parseInt(info.get("seekTime"));
                SeekStartTracker.SeekEvent stat = new SeekStartTracker.SeekEvent();
                stat.videoTime = videoTime;
                stat.seekTime = videoSeekTime;
                SeekStartTracker.report(stat, context);
            }
            break;
            case 3: {
                SeekEndTracker.SeekEndEvent stat = new SeekEndTracker.SeekEndEvent();
                stat.videoTime = videoTime;
                // Elapsed time since the start time held on SeekStartTracker, e.g. 10000 then and
                // 10450 now gives 450 ms; the start time is then set to -1.
                stat.costTime = System.currentTimeMillis() - SeekStartTracker.startTime;
                SeekEndTracker.report(stat, context);
                SeekStartTracker.startTime = -1;
            }
            break;
            case 4:
                LoopStartTracker.report(videoTime, context);
                break;
            case 5: {
                LoopEndTracker.LoopEndEvent stat = new LoopEndTracker.LoopEndEvent();
                stat.videoTime = videoTime;
                // Same pairing as the seek-end case, using LoopStartTracker's start time.
                stat.costTime = System.currentTimeMillis() - LoopStartTracker.startTime;
                LoopEndTracker.report(stat, context);
                LoopStartTracker.startTime = -1;
            }
            break;
            case 6:
                // Completion stops the progress timer before the report is made.
                if (progressTimer != null) {
                    progressTimer.stop();
                }
                CompletionTracker.report(videoTime, context);
                break;
            case 7:
                BufferingStartTracker.BufferingEvent event = new BufferingStartTracker.BufferingEvent();
                event.videoTime = videoTime;
                event.eventCode = "7";
                event.eventName = "BUFFERING_START";
                BufferingStartTracker.report(event, context);
                break;
            case 8: {
                BufferingEndTracker.BufferingEndEvent stat = new BufferingEndTracker.BufferingEndEvent();
                stat.videoTime = videoTime;
                // Same pairing as the seek-end case, using BufferingStartTracker's start time.
                stat.costTime = System.currentTimeMillis() - BufferingStartTracker.startTime;
                BufferingEndTracker.report(stat, context);
                BufferingStartTracker.startTime = -1;
            }
            break;
        }
    }

    /**
     * 上报错误信息，并设置播放状态
     * @param errorCode 错误码
     * @param extra 额外信息
     * @param msg 错误描述
     */
    final void notifyError(int errorCode, int extra, String msg) {
        // The code becomes the play state first, so the reported playState is the error code and
        // later inner* calls and seekTo leave the player alone.
        setPlayState(errorCode);
        int videoCurrentTime = getCurrentPosition();
        ErrorTracker.ErrorEvent stat = new ErrorTracker.ErrorEvent();
        stat.videoTime = videoCurrentTime;
        stat.playState = getPlayState();
        stat.message = msg;
        ErrorTracker.report(stat, context);
        // The listener is optional; the error is tracked whether or not one is set.
        if (errorListener != null) {
            errorListener.onError(errorCode, extra, msg);
        }
    }

    /**
     * 设置播放状态
     *
     * @param playState 状态值
     */
    private void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * 获取播放状态
     *
     * @return 状态值
     */
    private int getPlayState() {
        return playState;
    }
    
    private void createProgressTimer() {
        progressTimer = new ProgressTimerImpl(this, context);
    }
    
    /**
     * Registers a new PlayingHandler as the native player's callback target, uses the surface
     * stored so far (possibly null) and applies the remembered native-log flag.
     */
    private void initTBMPlayer() {
        VcPlayerLog.d(TAG, "initTBMPlayer surface = " + videoSurface);
        playingHandler = new PlayingHandler(this);
        tbmPlayer = new TBMPlayer(videoSurface, playingHandler);
        if (nativeLogEnabled) {
            tbmPlayer.enableNativeLog();
        } else {
            tbmPlayer.disableNativeLog();
        }
    }
    
    private void initVolumeController(Context context) {
        volumeController = new VolumeController(context);
    }
    
    private void initMediaThread() {
        mediaThread = new HandlerThread("media_thread");
        // This replaces the name given to the constructor, so the thread runs as
        // "media_control_1".
        mediaThread.setName("media_control_1");
        mediaThread.start();
        // The handler runs on this thread's looper, so messages from request* are handled off the
        // caller's thread, one at a time in posting order.
        mediaHandler = new MediaHandler(this, mediaThread.getLooper());
    }

    /**
     * Removing first keeps at most one pending message 100, then posts one due in 1000 ms.
     */
    final void scheduleProgressUpdate() {
        cancelProgressUpdate();
        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    private void cancelProgressUpdate() {
        if (uiHandler != null) {
            uiHandler.removeMessages(100);
        }
    }

    final void innerDestroy() {
        // Listeners and the callback are cleared whether or not a player exists.
        videoSizeListener     = null;
        bufferingListener     = null;
        seekCompleteListener  = null;
        completionListener    = null;
        preparedListener      = null;
        errorListener         = null;
        infoListener          = null;
    
        callback              = null;

        // The surface is detached and the player stopped while tbmPlayer is still set, since
        // innerStop checks it for null; release follows, and only then are the timer, handlers and
        // fields dropped.
        if (tbmPlayer != null) {
            VcPlayerLog.w(TAG, "innerDestroy start");
            tbmPlayer.releaseVideoSurface();
            innerStop();
            tbmPlayer.release();

            cancelProgressUpdate();

            if (progressTimer != null) {
                progressTimer.stop();
            }
            progressTimer = null;
            volumeController = null;
            uiHandler = null;
            
            playingHandler = null;
            mediaHandler = null;

            tbmPlayer = null;
            VcPlayerLog.w(TAG, "innerDestroy end");
        }

        // The media thread's looper quits even when no player was ever created;
        // Handler.sendMessage to a quit looper is not delivered.
        if (mediaThread != null) {
            mediaThread.quit();
        }
    }

    /**
     * Cancelling progress, stopping the timer and clearing the track URL happen in any state; only
     * the native stop needs playState 0 and a player.
     */
    final void innerStop() {
        cancelProgressUpdate();
        progressTimer.stop();

        TrackUrlBuilder.setVideoUrl(null);

        if (getPlayState() == 0 && tbmPlayer != null) {
            VcPlayerLog.d(TAG, "innerStop");
            int ret = tbmPlayer.stop();
            VcPlayerLog.d(TAG, "innerStop ret = " + ret);
        }
    }

    final void innerPause() {
        cancelProgressUpdate();
        progressTimer.stop();

        if (getPlayState() == 0 && tbmPlayer != null) {
            VcPlayerLog.d(TAG, "innerPause");
            tbmPlayer.pause(30000);
        }
    }

    /**
     * Sets the tracking URL and starts progress updates before the player call; a paused player is
     * resumed, any other is started.
     */
    final void innerPlay() {
        TrackUrlBuilder.setVideoUrl(sourceUrl);

        scheduleProgressUpdate();
        progressTimer.start();

        if (getPlayState() == 0 && tbmPlayer != null) {
            VcPlayerLog.d(TAG, "innerPlay");
            if (tbmPlayer.paused()) {
                tbmPlayer.resume();
            } else {
                tbmPlayer.start();
            }
        }
    }

    /**
     * Unlike innerPlay, it always calls resume without checking paused().
     */
    final void innerResume() {
        TrackUrlBuilder.setVideoUrl(sourceUrl);
        scheduleProgressUpdate();
        progressTimer.start();
        if (getPlayState() == 0 && tbmPlayer != null) {
            VcPlayerLog.d(TAG, "innerResume");
            tbmPlayer.resume();
        }
    }

    final void innerPrepare() {
        // A new request id is made on every prepare, even when an error state skips the rest.
        TrackUrlBuilder.refreshRequestId();
        if (getPlayState() == 0) {
            if (null == tbmPlayer) {
                initTBMPlayer();
            }
            // sourceUrl, decryptKey and circleCount come from configureSource, so it has to run
            // first; a null key marks a plain stream.
            VcPlayerLog.d(TAG, "innerPrepare，" + " encrypted = " + (decryptKey != null));
            int ret = tbmPlayer.prepare(sourceUrl, 0, prepareMode, decryptKey, circleCount);
            VcPlayerLog.d(TAG, " prepareResult  = " + ret);
        }
    }

    //设置播放的surface，可以为空
    public void setVideoSurface(Surface surface) {
        // Kept so a player created later in initTBMPlayer picks it up; an existing player gets it
        // at once.
        videoSurface = surface;

        if (tbmPlayer != null) {
            VcPlayerLog.d(TAG, "setVideoSurface surface = " + surface);
            tbmPlayer.setVideoSurface(surface);
        }
    }

    public void configureSource(MediaTrackInfo info, String authSeed) {
        // For an encrypted track TBMPlayer derives the key from authSeed, the video key and the
        // video id, and the circle count from authSeed, the video key and the security token; a
        // plain track clears the key and restores the count to 10.
        sourceUrl = info.getUrl();

        if (info.isEncrypted()) {
            // 加密流
            String videoKey = info.getVideoKey();
            String videoId = info.getVideoId();
            String securityToken = info.getSecurityToken();

            decryptKey = TBMPlayer.getKey(authSeed, videoKey, videoId);
            circleCount = TBMPlayer.getCircleCount(authSeed, videoKey, securityToken);
        } else {
            decryptKey = null;
            circleCount = 10;
        }
    }

    public void requestPrepare() {
        // Posts message 1 and returns at once; nothing is sent after innerDestroy has nulled the
        // handler. The sibling request methods differ only in the code they post.
        if (mediaHandler != null) {
            Message msg = mediaHandler.obtainMessage(1);
            mediaHandler.sendMessage(msg);
        }
    }

    public void requestPlay() {
        if (mediaHandler != null) {
            Message msg = mediaHandler.obtainMessage(2);
            mediaHandler.sendMessage(msg);
        }
    }

    public void requestPause() {
        if (mediaHandler != null) {
            Message msg = mediaHandler.obtainMessage(4);
            mediaHandler.sendMessage(msg);
        }
    }

    public void requestResume() {
        if (mediaHandler != null) {
            Message msg = mediaHandler.obtainMessage(3);
            mediaHandler.sendMessage(msg);
        }
    }

    public void requestStop() {
        if (mediaHandler != null) {
            Message msg = mediaHandler.obtainMessage(5);
            mediaHandler.sendMessage(msg);
        }
    }

    public void requestStateChange(int state) {
        if (mediaHandler != null) {
            Message msg = mediaHandler.obtainMessage(6);
            // The requested state travels in arg1 of message 6.
            msg.arg1 = state;
            mediaHandler.sendMessage(msg);
        }
    }

    public void seekTo(int time) {
        // Unlike the request methods this runs on the caller's thread and calls the player
        // directly, under the same playState and player checks.
        if (getPlayState() == 0 && tbmPlayer != null) {
            VcPlayerLog.d(TAG, "innerSeekTo " + time);
            tbmPlayer.seek_to(time);
        }
    }

    public void setVolume(float volume) {
        volumeController.setVolume(volume);
    }

    public float getVolume() {
        return volumeController.getVolume();
    }

    public int getVideoWidth() {
        return tbmPlayer == null ? 0 : tbmPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return tbmPlayer == null ? 0 : tbmPlayer.getVideoHeight();
    }

    public int getCurrentPosition() {
        return tbmPlayer == null ? 0 : tbmPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return tbmPlayer == null ? 0 : tbmPlayer.getTotalDuration();
    }

    public int getBufferPosition() {
        return tbmPlayer == null ? 0 : tbmPlayer.getBufferPosition();
    }

    public void setOnInfoListener(IAliyunVodPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnSeekCompleteListener(IAliyunVodPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnBufferingUpdateListener(IAliyunVodPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnVideoSizeChangedListener(IAliyunVodPlayer.OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    public void onSurfaceChanged() {
        if (tbmPlayer != null)
            tbmPlayer.setSurfaceChanged();
    }

    public void enableNativeLog() {
        // The flag is remembered so a player created later in initTBMPlayer gets the same setting.
        nativeLogEnabled = true;
        if (tbmPlayer != null) {
            tbmPlayer.enableNativeLog();
        }
    }

    public void disableNativeLog() {
        nativeLogEnabled = false;
        if (tbmPlayer != null) {
            tbmPlayer.disableNativeLog();
        }
    }
}
