// Stand-in for the NetEase IM SDK's AbortableFuture (the IM service can't be had here): an
// InvocationFuture whose callback can be cancelled before it runs.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
