// Stand-in for the NetEase IM SDK's InvocationFuture (the IM service can't be had here): the handle a
// service call returns; the callback set here receives the call's outcome on the main looper.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
