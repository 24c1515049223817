// Stand-in for the Aliyun VOD player SDK's ResultListener (its native player can't run here): the answer of
// a request, or its error code and message.
package com.aliyun.vodplayer.core.player2.callback;

public interface ResultListener<T> {
    void onResult(T result);

    void onError(int code, String msg);
}
