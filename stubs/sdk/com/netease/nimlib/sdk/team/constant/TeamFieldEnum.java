// Stand-in for the NetEase IM SDK's TeamFieldEnum (not served by any registry): the fields that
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
