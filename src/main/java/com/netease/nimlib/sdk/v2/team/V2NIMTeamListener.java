/*
 * Callback contract for team events: sync progress, the local user's team lifecycle, member
 * changes, and join requests or invitations. Team-level events pass a V2NIMTeam, member events
 * pass a list of V2NIMTeamMember, and onTeamMemberKicked also passes the operator's account id.
 */
package com.netease.nimlib.sdk.v2.team;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;

import java.util.List;

/**
 * 群组监听
 */
public interface V2NIMTeamListener {

    void onSyncStarted();

    void onSyncFinished();

    void onSyncFailed(V2NIMError error);

    void onTeamCreated(V2NIMTeam team);

    void onTeamDismissed(V2NIMTeam team);

    void onTeamJoined(V2NIMTeam team);

    void onTeamLeft(V2NIMTeam team, boolean isKicked);

    void onTeamInfoUpdated(V2NIMTeam team);

    void onTeamMemberJoined(List<V2NIMTeamMember> teamMembers);

    void onTeamMemberKicked(String operatorAccountId, List<V2NIMTeamMember> teamMembers);

    void onTeamMemberLeft(List<V2NIMTeamMember> teamMembers);

    void onTeamMemberInfoUpdated(List<V2NIMTeamMember> teamMembers);

    /**
     * Receives a V2NIMTeamJoinActionInfo whose type and status come from the join action enums.
     */
    void onReceiveTeamJoinActionInfo(V2NIMTeamJoinActionInfo joinActionInfo);
}
