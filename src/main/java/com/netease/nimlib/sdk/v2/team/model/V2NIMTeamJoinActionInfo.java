/*
 * Read-only view of one team join request, invitation or rejection, delivered through
 * onReceiveTeamJoinActionInfo and in paged V2NIMTeamJoinActionInfoResult lists; action type and
 * status use the join action enums.
 */
package com.netease.nimlib.sdk.v2.team.model;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

/**
 * 入群操作信息
 */
public interface V2NIMTeamJoinActionInfo {

    V2NIMTeamJoinActionType getActionType();

    String getTeamId();

    V2NIMTeamType getTeamType();

    String getOperatorAccountId();

    String getPostscript();

    long getTimestamp();

    V2NIMTeamJoinActionStatus getActionStatus();

    String getServerExtension();

    boolean isRead();
}
