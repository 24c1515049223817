// Stand-in for the messages of the NetEase IM SDK (the IM service can't be had here): the stored form of
// an IMMessage in StandInImServer, as one reader sees it.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds fixed message fields. The constructor copies the remote extension, so later edits by the
 * caller don't show here, while getRemoteExtension returns that held map itself.
 */
public class StandInImMessage implements IMMessage {
    private final String uuid;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final String content;
    private final long time;
    private final Map<String, Object> remoteExtension;

    public StandInImMessage(String uuid, String sessionId, SessionTypeEnum sessionType, String fromAccount,
                            String content, long time, Map<String, Object> remoteExtension) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.content = content;
        this.time = time;
        this.remoteExtension = remoteExtension == null ? null : new LinkedHashMap<>(remoteExtension);
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }
}
