// Stand-in for the Aliyun VOD player SDK's ProgressTimer (not served by any registry): started while
// playing, stopped on pause, stop and completion.
package com.aliyun.vodplayer.player;

interface ProgressTimer {
    void start();

    void stop();
}
