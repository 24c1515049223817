// Stand-in for the NetEase IM SDK's TeamFieldEnum (the IM service can't be had here): the fields that
// TeamService.createTeam takes in its map.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    /** String */
    Name,
    /** VerifyTypeEnum */
    VerifyType,
    /** String */
    Introduce,
    /** String */
    Announcement,
    /** String */
    Extension
}
