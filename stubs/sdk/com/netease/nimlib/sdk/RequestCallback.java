// Stand-in for the NetEase IM SDK's RequestCallback (the IM service can't be had here): the outcome of
// one request, reported on the main looper.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
