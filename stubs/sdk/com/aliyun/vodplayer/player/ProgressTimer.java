// Stand-in for the Aliyun VOD player SDK's ProgressTimer (its native player can't run here): started while
// playing, stopped on pause, stop and completion.
package com.aliyun.vodplayer.player;

interface ProgressTimer {
    void start();

    void stop();
}
