// Stand-in for the NetEase IM SDK's TeamTypeEnum (the IM service can't be had here): the kind of team.
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal,
    Advanced
}
