package com.netease.nimlib.sdk.v2.team.model;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

import java.io.Serializable;

/**
 * Identifies a team by ID and type; V2NIMTeam and V2NIMTeamMember both extend it.
 */
public interface V2NIMTeamRefer extends Serializable {
    /**
     * 获取群 ID
     *
     * @return 群 ID
     */
    String getTeamId();

    /**
     * 获取群类型
     *
     * @return 群类型
     */
    V2NIMTeamType getTeamType();
}
