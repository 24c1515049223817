// Stand-in for the NetEase IM SDK's Team (the IM service can't be had here): a group chat that
// StandInImServer created, with its id, name, creator and members.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's Team is an interface filled in by the service; this stub is a plain class fixed at
 * construction, and getMembers has no counterpart there.
 */
public class Team implements Serializable {
    private final String id;
    private final String name;
    private final TeamTypeEnum type;
    private final VerifyTypeEnum verifyType;
    private final String creator;
    private final String introduce;
    private final long createTime;
    private final List<String> members;

    public Team(String id, String name, TeamTypeEnum type, VerifyTypeEnum verifyType, String creator,
                String introduce, long createTime, List<String> members) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.verifyType = verifyType;
        this.creator = creator;
        this.introduce = introduce;
        this.createTime = createTime;
        this.members = new ArrayList<>(members);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TeamTypeEnum getType() {
        return type;
    }

    public VerifyTypeEnum getVerifyType() {
        return verifyType;
    }

    public String getCreator() {
        return creator;
    }

    public String getIntroduce() {
        return introduce;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getMemberCount() {
        return members.size();
    }

    /** The member accounts, creator first. */
    public List<String> getMembers() {
        return Collections.unmodifiableList(members);
    }
}
