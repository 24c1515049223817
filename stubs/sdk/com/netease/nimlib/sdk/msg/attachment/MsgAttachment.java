// Stand-in for the NetEase IM SDK's MsgAttachment (the IM service can't be had here): the body of a
// custom message, carried as the JSON text toJson returns.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** send: true for the copy that goes to the server (no local-only fields). */
    String toJson(boolean send);
}
