// Stand-in for the ShareLibrary's ShareUtil (the library is not served): a share service that
// records each share (channel, a copy of the entity, request code), readable by a test through
// getStandInShares. Channels as the app passes them: 1 WeChat friend, 2 WeChat moments, 8 QQ.
package com.xyzlf.share.library.util;

import android.app.Activity;

import com.xyzlf.share.library.bean.ShareEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareUtil {

    /** One recorded share. */
    public static class StandInShare {
        public final int channel;
        public final String title;
        public final String content;
        public final String url;
        public final String imgUrl;
        public final int requestCode;

        StandInShare(int channel, ShareEntity data, int requestCode) {
            this.channel = channel;
            this.title = data == null ? null : data.getTitle();
            this.content = data == null ? null : data.getContent();
            this.url = data == null ? null : data.getUrl();
            this.imgUrl = data == null ? null : data.getImgUrl();
            this.requestCode = requestCode;
        }
    }

    private static final List<StandInShare> SHARES = new ArrayList<StandInShare>();

    /** Shares data to channel on behalf of activity. */
    public static void startShare(Activity activity, int channel, ShareEntity data, int requestCode) {
        synchronized (SHARES) {
            SHARES.add(new StandInShare(channel, data, requestCode));
        }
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
}
