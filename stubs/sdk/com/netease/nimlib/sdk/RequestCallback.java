// Stand-in for the NetEase IM SDK's RequestCallback (not served by any registry): the outcome of
// one request, reported on the main looper.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
