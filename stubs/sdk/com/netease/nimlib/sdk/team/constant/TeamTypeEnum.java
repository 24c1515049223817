// Stand-in for the NetEase IM SDK's TeamTypeEnum (not served by any registry): the kind of team.
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal,
    Advanced
}
