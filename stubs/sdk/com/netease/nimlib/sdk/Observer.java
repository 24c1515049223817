// Stand-in for the NetEase IM SDK's Observer (the IM service can't be had here): the callback that
// observe...(observer, true) registers; StandInImServer calls onEvent on the main looper.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
