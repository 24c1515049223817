// Stand-in for the NetEase IM SDK's SessionTypeEnum (the IM service can't be had here): the kind of a
// chat session: one to one (P2P, session id = the other account) or a team (session id = team id).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None,
    P2P,
    Team,
    System
}
