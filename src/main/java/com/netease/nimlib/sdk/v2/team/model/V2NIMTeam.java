package com.netease.nimlib.sdk.v2.team.model;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamAgreeMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamInviteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateExtensionMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateInfoMode;

/**
 * V2NIMTeam 群组信息
 *
 * <p>包含群组的基本信息，如群组 ID、群类型、群名称、成员数量、群头像、群简介、公告、群管理邀请模式、邀请成员权限、群信息修改权限、群管理权限、群禁言模式等信息。
 */
public interface V2NIMTeam extends V2NIMTeamRefer {
    /**
     * 获取群组 ID
     *
     * @return 群组 ID
     */
    @Override
    String getTeamId();

    /**
     * 获取群类型
     *
     * @return 群类型
     */
    @Override
    V2NIMTeamType getTeamType();

    /**
     * 获取群名称
     *
     * @return 群名称
     */
    String getName();

    /**
     * 获取群成员数量
     *
     * @return 群成员数量
     */
    int getMemberCount();

    /**
     * 获取群创建时间
     *
     * @return 群创建时间
     */
    long getCreateTime();

    /**
     * 获取群信息修改时间
     *
     * @return 群信息修改时间
     */
    long getUpdateTime();

    /**
     * 获取群主账号 ID
     *
     * @return 群主账号 ID
     */
    String getOwnerAccountId();

    /**
     * 获取群成员上限
     *
     * @return 群成员上限
     */
    int getMemberLimit();

    /**
     * 获取群简介
     *
     * @return 群简介
     */
    String getIntro();

    /**
     * 获取群公告
     *
     * @return 群公告
     */
    String getAnnouncement();

    /**
     * 获取群头像
     *
     * @return 群头像
     */
    String getAvatar();

    /**
     * 获取服务器扩展字段
     *
     * @return 服务器扩展字段
     */
    String getServerExtension();

    /**
     * 获取入群申请模式
     *
     * @return 入群申请模式
     */
    V2NIMTeamJoinMode getJoinMode();

    /**
     * 获取被邀请人同意模式
     *
     * @return 被邀请人同意模式
     */
    V2NIMTeamAgreeMode getAgreeMode();

    /**
     * 获取邀请成员模式
     *
     * @return 邀请成员模式
     */
    V2NIMTeamInviteMode getInviteMode();

    /**
     * 获取群信息修改权限
     *
     * @return 群信息修改权限
     */
    V2NIMTeamUpdateInfoMode getUpdateInfoMode();

    /**
     * 获取群扩展字段修改权限
     *
     * @return 群扩展字段修改权限
     */
    V2NIMTeamUpdateExtensionMode getUpdateExtensionMode();

    /**
     * 获取群禁言模式
     *
     * @return 群禁言模式
     */
    V2NIMTeamChatBannedMode getChatBannedMode();

    /**
     * 获取客户自定义扩展字段
     *
     * @return 自定义字段
     */
    String getCustomerExtension();

    /**
     * 判断当前群组是否生效
     *
     * @return true 表示生效，false 表示未生效或失效
     */
    boolean isTeamEffective();

    /**
     * 判断当前群组数据是否有效
     *
     * @return true 表示有效，false 表示无效
     */
    boolean isValidTeam();
}
