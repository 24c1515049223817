// Stand-in for the JShare social share SDK's PlatActionListener (the share service can't be had here):
// the outcome of a share, reported on the main thread.
package cn.jiguang.share.android.api;

import java.util.HashMap;

public interface PlatActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, int errorCode, Throwable error);

    void onCancel(Platform platform, int action);
}
