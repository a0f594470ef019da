package com.netease.nimlib.sdk.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室成员
 */
public interface V2NIMChatroomMember extends Serializable {

    /**
     * 获取聊天室ID
     *
     * @return 聊天室ID
     */
    String getRoomId();

    /**
     * 获取账号ID
     *
     * @return 账号ID
     */
    String getAccountId();

    /**
     * 获取聊天室昵称
     *
     * @return 聊天室昵称
     */
    String getRoomNick();

    /**
     * 获取聊天室头像
     *
     * @return 聊天室头像
     */
    String getRoomAvatar();

    /**
     * 获取成员角色
     *
     * @return 成员角色
     */
    V2NIMChatroomMemberRole getMemberRole();

    /**
     * 获取成员等级
     *
     * @return 成员等级
     */
    int getMemberLevel();

    /**
     * 获取成员是否在线
     *
     * @return 成员是否在线
     */
    boolean isOnline();

    /**
     * 获取成员是否被封禁
     *
     * @return 成员是否被封禁
     */
    boolean isBlocked();

    /**
     * 获取成员标签
     *
     * @return 成员标签
     */
    List<String> getTags();

    /**
     * 获取成员通知目标
     *
     * @return 成员通知目标
     */
    String getNotifyTargetTags();

    /**
     * 获取成员服务器扩展
     *
     * @return 成员服务器扩展
     */
    String getServerExtension();

    /**
     * 获取成员是否被禁言
     *
     * @return 成员是否被禁言
     */
    boolean isChatBanned();

    /**
     * 获取成员是否被临时禁言
     *
     * @return 成员是否被临时禁言
     */
    boolean isTempChatBanned();

    /**
     * 获取成员临时禁言时长
     *
     * @return 成员临时禁言时长
     */
    long getTempChatBannedDuration();

    /**
     * 获取成员进入聊天室的时间
     *
     * @return 成员进入时间
     */
    long getEnterTime();

    /**
     * 获取成员更新时间
     *
     * @return 成员更新时间
     */
    long getUpdateTime();

    /**
     * 获取成员有效性
     *
     * @return 成员有效性
     */
    boolean isValid();

    /**
     * 获取成员多端进入信息列表
     *
     * @return 成员多端进入信息列表
     */
    List<V2NIMChatroomEnterInfo> getMultiEnterInfo();
}
