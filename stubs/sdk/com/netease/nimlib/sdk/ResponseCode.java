// Stand-in for the NetEase IM SDK's ResponseCode (the IM service can't be had here): the result codes
// that the in-process stand-in server reports.
package com.netease.nimlib.sdk;

public final class ResponseCode {
    /** success */
    public static final int RES_SUCCESS = 200;
    /** wrong account or token */
    public static final int RES_EUIDPASS = 302;
    /** no such account or object */
    public static final int RES_ENONEXIST = 404;
    /** the operation needs a login */
    public static final int RES_UNLOGIN = 1000;
    /** the receiver has put the sender in his black list */
    public static final int RES_IN_BLACK_LIST = 7101;
    /** the call threw */
    public static final int RES_EXCEPTION = 1001;

    private ResponseCode() {
    }
}
