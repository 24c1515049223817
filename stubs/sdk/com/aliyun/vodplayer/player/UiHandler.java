// Stand-in for the Aliyun VOD player SDK's UiHandler (its native player can't run here): on each progress
// tick (message 100) it reports the buffered share to the buffering listener and schedules the next
// tick.
package com.aliyun.vodplayer.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UiHandler extends Handler {
    private final PlayerCore core;

    UiHandler(PlayerCore core, Looper looper) {
        super(looper);
        this.core = core;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 100) {
            super.handleMessage(msg);
            return;
        }
        if (core.bufferingListener != null) {
            int duration = core.getDuration();
            int percent = duration > 0 ? (int) (100L * core.getBufferPosition() / duration) : 0;
            core.bufferingListener.onBufferingUpdate(percent);
        }
        core.scheduleProgressUpdate();
    }
}
