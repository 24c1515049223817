// Stand-in for the NetEase IM SDK's MuteListChangedNotify (the IM service can't be had here): sent to
// mute-list observers when the message notify setting for one account changes.
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

public class MuteListChangedNotify implements Serializable {
    private final String account;
    private final boolean mute;

    public MuteListChangedNotify(String account, boolean mute) {
        this.account = account;
        this.mute = mute;
    }

    /** The account whose notify setting changed. */
    public String getAccount() {
        return account;
    }

    /** true: messages from the account no longer notify. */
    public boolean isMute() {
        return mute;
    }
}
