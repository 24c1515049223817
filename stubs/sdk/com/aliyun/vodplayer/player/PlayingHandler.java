// Stand-in for the Aliyun VOD player SDK's PlayingHandler (its native player can't run here): turns the
// TBMPlayer's events into PlayerCore's listener calls on the main thread; statistics go to
// PlayerCore.dispatchInfo and errors to PlayerCore.notifyError.
package com.aliyun.vodplayer.player;

import android.os.Handler;
import android.os.Looper;

import com.alivc.player.IPlayingHandler;

import java.util.Map;

class PlayingHandler implements IPlayingHandler {
    private final PlayerCore core;
    private final Handler main = new Handler(Looper.getMainLooper());

    PlayingHandler(PlayerCore core) {
        this.core = core;
    }

    @Override
    public void onPrepared() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (core.preparedListener != null) {
                    core.preparedListener.onPrepared();
                }
            }
        });
    }

    @Override
    public void onError(final int code, final int extra, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                core.notifyError(code, extra, msg);
            }
        });
    }

    @Override
    public void onSeekCompleted() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (core.seekCompleteListener != null) {
                    core.seekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    @Override
    public void onStatisticData(Map<String, String> data) {
        core.dispatchInfo(data);
    }
}
