// Stand-in for the Aliyun VOD player SDK's IAliyunVodPlayer (its native player can't run here): holds the
// listener interfaces that the player core and the player view call back.
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnErrorListener {
        void onError(int code, int extra, String msg);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface OnInfoListener {
        void onInfo(int what, int extra);
    }
}
