// Stand-in for the JShare social share SDK's JShareInterface (the share service can't be had here): a
// share service. Each share is recorded (a snapshot of its parameters, readable by a test through
// getStandInShares) and reported to the listener on the main thread: onComplete, or onError with
// NOT_INSTALL_APP for a platform whose app is marked not installed (setStandInNotInstalled; by
// default every platform counts as installed).
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JShareInterface {

    /** One recorded share: the platform name and the parameters as they were when shared. */
    public static class StandInShare {
        public final String platform;
        public final int shareType;
        public final String title;
        public final String text;
        public final String url;
        public final String imageUrl;
        public final Bitmap imageData;
        public final boolean delivered;

        StandInShare(String platform, ShareParams p, boolean delivered) {
            this.platform = platform;
            this.shareType = p == null ? 0 : p.getShareType();
            this.title = p == null ? null : p.getTitle();
            this.text = p == null ? null : p.getText();
            this.url = p == null ? null : p.getUrl();
            this.imageUrl = p == null ? null : p.getImageUrl();
            this.imageData = p == null ? null : p.getImageData();
            this.delivered = delivered;
        }
    }

    private static final List<StandInShare> SHARES = new ArrayList<StandInShare>();
    private static final Set<String> NOT_INSTALLED = new HashSet<String>();

    /**
     * Shares params to the platform named platName. The listener hears the outcome on the main
     * thread.
     */
    public static void share(final String platName, ShareParams params, final PlatActionListener listener) {
        final Platform platform = new Platform(platName);
        final boolean installed;
        synchronized (SHARES) {
            installed = !NOT_INSTALLED.contains(platName);
            SHARES.add(new StandInShare(platName, params, installed));
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (installed) {
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("platform", platName);
                    listener.onComplete(platform, Platform.ACTION_SHARE, data);
                } else {
                    listener.onError(platform, Platform.ACTION_SHARE, ErrorCodeEnum.NOT_INSTALL_APP.getCode(),
                            new Throwable(ErrorCodeEnum.NOT_INSTALL_APP.getDesc() + ": " + platName));
                }
            }
        });
    }

    /** Test/stand-in hook: the shares made so far, oldest first. */
    public static List<StandInShare> getStandInShares() {
        synchronized (SHARES) {
            return Collections.unmodifiableList(new ArrayList<StandInShare>(SHARES));
        }
    }

    /** Test/stand-in hook: forgets the recorded shares. */
    public static void clearStandInShares() {
        synchronized (SHARES) {
            SHARES.clear();
        }
    }

    /** Test/stand-in hook: the platforms named here count as not installed (replaces the set). */
    public static void setStandInNotInstalled(String... platNames) {
        synchronized (SHARES) {
            NOT_INSTALLED.clear();
            if (platNames != null) {
                Collections.addAll(NOT_INSTALLED, platNames);
            }
        }
    }
}
