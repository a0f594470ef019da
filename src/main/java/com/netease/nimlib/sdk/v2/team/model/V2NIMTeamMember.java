package com.netease.nimlib.sdk.v2.team.model;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

import java.util.List;

/**
 * V2NIMTeamMember 群成员信息
 *
 * <p>包含群成员的基本信息，如成员用户的账号 ID、在群中的角色、入群时间、在群中的名称等信息。
 */
public interface V2NIMTeamMember extends V2NIMTeamRefer {
    /**
     * 获取群 ID
     * @return 群 ID
     */
    @Override
    String getTeamId();

    /**
     * 获取群类型
     * @return 群类型
     */
    @Override
    V2NIMTeamType getTeamType();

    /**
     * 获取账号 ID
     * @return 账号 ID
     */
    String getAccountId();

    /**
     * 获取邀请者的账号 ID
     * @return 邀请者的账号 ID
     */
    String getInvitorAccountId();

    /**
     * 获取在群中的角色
     * @return 在群中的角色
     */
    V2NIMTeamMemberRole getMemberRole();

    /**
     * 获取入群时间
     * @return 入群时间
     */
    long getJoinTime();

    /**
     * 获取在群中的名称
     * @return 在群中的名称
     */
    String getTeamNick();

    /**
     * 获取服务器扩展字段
     * @return 服务器扩展字段
     */
    String getServerExtension();

    /**
     * 获取群成员信息修改时间
     * @return 群成员信息修改时间
     */
    long getUpdateTime();

    /**
     * 判断当前成员是否在群内
     * @return true 表示当前成员在群内
     */
    boolean isInTeam();

    /**
     * 判断当前成员是否被禁言
     * @return true 表示当前成员被禁言，false 表示当前成员未被禁言
     */
    boolean isChatBanned();

    /**
     * 获取关注的账号 ID 列表
     * @return 关注的账号 ID 列表
     */
    List<String> getFollowAccountIds();
}
