// Stand-in for the NetEase IM SDK's TeamService (the IM service can't be had here): creates teams in
// StandInImServer for the logged-in account.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface TeamService {
    /**
     * Creates a team of the logged-in account and the given members. Fails with 1000 when nobody is
     * logged in, 404 when a member account is not registered.
     */
    InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                      String postscript, List<String> members);
}
