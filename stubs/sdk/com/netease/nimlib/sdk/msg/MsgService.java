// Stand-in for the NetEase IM SDK's MsgService (the IM service can't be had here): message calls of the
// logged-in account against StandInImServer.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface MsgService {
    /** Removes the session's messages from the logged-in account's view; the other side keeps his. */
    void clearChattingHistory(String account, SessionTypeEnum sessionType);

    /** Sends from the logged-in account; fails with 1000 when nobody is logged in. */
    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    /**
     * The logged-in account's messages of a session (without those he cleared), oldest first:
     * the limit messages before the offset newest ones. Fails with 1000 when nobody is logged in.
     */
    InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, long offset, int limit);
}
