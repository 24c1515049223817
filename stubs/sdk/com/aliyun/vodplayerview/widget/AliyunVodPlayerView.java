// Stand-in for the Aliyun VOD player view (its native player can't run here). No video renderer is
// available here: this FrameLayout shows the source path in a TextView, records the player state,
// prepares a set source on the main thread and calls the prepared and error listeners the caller
// sets.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

public class AliyunVodPlayerView extends FrameLayout {
    /** The source has no path. */
    public static final int ERROR_INVALID_SOURCE = 4003;

    private enum State {
        Idle, Prepared, Started, Paused, Stopped, Released
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView sourceView;

    private AliyunLocalSource localSource;
    private State state = State.Idle;
    /** Set when onStop paused playback, so onResume starts it again. */
    private boolean pausedByStop;
    private boolean controlBarCanShow = true;
    private boolean titleBarCanShow = true;
    private boolean nativeLogEnabled;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;

    private IAliyunVodPlayer.OnPreparedListener preparedListener;
    private IAliyunVodPlayer.OnErrorListener errorListener;

    public AliyunVodPlayerView(Context context) {
        super(context);
        init(context);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        sourceView = new TextView(context);
        sourceView.setGravity(Gravity.CENTER);
        addView(sourceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setControlBarCanShow(boolean canShow) {
        controlBarCanShow = canShow;
    }

    public void setTitleBarCanShow(boolean canShow) {
        titleBarCanShow = canShow;
    }

    public void enableNativeLog() {
        nativeLogEnabled = true;
    }

    public void changeScreenMode(AliyunScreenMode mode) {
        screenMode = mode;
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Stores the source and prepares it on a later turn of the main thread, so listeners set right
     * after this call are the ones called.
     */
    public void setLocalSource(AliyunLocalSource source) {
        if (state == State.Released) {
            return;
        }
        mainHandler.removeCallbacksAndMessages(null);
        localSource = source;
        state = State.Idle;
        pausedByStop = false;
        final String path = source == null ? null : source.getSource();
        sourceView.setText(path == null ? "" : path);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepare(path);
            }
        });
    }

    private void prepare(String path) {
        if (state == State.Released) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            if (errorListener != null) {
                errorListener.onError(ERROR_INVALID_SOURCE, 0, "无效的视频文件");
            }
            return;
        }
        state = State.Prepared;
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
    }

    public void start() {
        if (state == State.Prepared || state == State.Paused) {
            state = State.Started;
            pausedByStop = false;
        }
    }

    public void pause() {
        if (state == State.Started) {
            state = State.Paused;
        }
    }

    public void stop() {
        if (state != State.Idle && state != State.Released) {
            state = State.Stopped;
        }
    }

    public void onResume() {
        if (pausedByStop && state == State.Paused) {
            state = State.Started;
        }
        pausedByStop = false;
    }

    public void onStop() {
        if (state == State.Started) {
            state = State.Paused;
            pausedByStop = true;
        }
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        state = State.Released;
        preparedListener = null;
        errorListener = null;
    }
}
