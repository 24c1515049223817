// Stand-in for the NetEase IM SDK's IMMessage (the IM service can't be had here): one chat message kept by
// StandInImServer (see StandInImMessage for the stored form).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public interface IMMessage extends Serializable {
    String getUuid();

    /** P2P: the other account as seen by the reader; Team: the team id. */
    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    /** The text of the message. */
    String getContent();

    /** Send time, epoch milliseconds. */
    long getTime();

    /** Extra fields the sender attached; null when none. */
    Map<String, Object> getRemoteExtension();
}
