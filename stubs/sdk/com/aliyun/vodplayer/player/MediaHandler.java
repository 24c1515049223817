// Stand-in for the Aliyun VOD player SDK's MediaHandler (its native player can't run here): runs the
// PlayerCore requests on the media thread. Codes: 1 prepare, 2 play, 3 resume, 4 pause, 5 stop,
// 6 state change (new state in arg1, passed to the info listener).
package com.aliyun.vodplayer.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MediaHandler extends Handler {
    private final PlayerCore core;

    MediaHandler(PlayerCore core, Looper looper) {
        super(looper);
        this.core = core;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                core.innerPrepare();
                break;
            case 2:
                core.innerPlay();
                break;
            case 3:
                core.innerResume();
                break;
            case 4:
                core.innerPause();
                break;
            case 5:
                core.innerStop();
                break;
            case 6:
                if (core.infoListener != null) {
                    core.infoListener.onInfo(msg.arg1, 0);
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
