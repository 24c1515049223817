// Stand-in for the NetEase IM SDK's FriendFieldEnum (the IM service can't be had here): the friend fields
// that FriendService.updateFriendFields can change.
package com.netease.nimlib.sdk.friend.constant;

public enum FriendFieldEnum {
    /** the alias (remark name) the logged-in account gives his friend; a String */
    ALIAS
}
