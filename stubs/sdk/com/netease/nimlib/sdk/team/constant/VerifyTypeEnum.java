// Stand-in for the NetEase IM SDK's VerifyTypeEnum (the IM service can't be had here): how others may
// join a team.
package com.netease.nimlib.sdk.team.constant;

public enum VerifyTypeEnum {
    Free,
    Apply,
    Private
}
