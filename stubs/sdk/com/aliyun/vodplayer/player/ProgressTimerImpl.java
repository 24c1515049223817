// Stand-in for the Aliyun VOD player SDK's ProgressTimerImpl (its native player can't run here): records
// whether the timer runs and how long it has run in total.
package com.aliyun.vodplayer.player;

import android.content.Context;
import android.os.SystemClock;

class ProgressTimerImpl implements ProgressTimer {
    private final PlayerCore core;
    private final Context context;
    private boolean running;
    private long startedAt;
    private long elapsed;

    ProgressTimerImpl(PlayerCore core, Context context) {
        this.core = core;
        this.context = context;
    }

    @Override
    public synchronized void start() {
        if (!running) {
            running = true;
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void stop() {
        if (running) {
            running = false;
            elapsed += SystemClock.elapsedRealtime() - startedAt;
        }
    }
}
