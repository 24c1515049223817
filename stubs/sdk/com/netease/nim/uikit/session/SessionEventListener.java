// Stand-in for the NetEase IM UI kit's SessionEventListener (the IM service can't be had here): events of
// a chat screen that the app handles; set with NimUIKit.setSessionListener.
package com.netease.nim.uikit.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {
    /** The avatar of a message's sender was clicked on the chat screen. */
    void onAvatarClicked(Context context, IMMessage message);
}
