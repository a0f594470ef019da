/*
 * Carries a new role, an optional level and a notification extension for changing a chatroom
 * member's role. It can be filled through the three-argument constructor or through the setters.
 * isValid checks the role and level before the values are used.
 */
package com.netease.nimlib.sdk.v2.chatroom.params;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;

import java.io.Serializable;

/**
 * 更新聊天室成员的角色参数
 */
public class V2NIMChatroomMemberRoleUpdateParams implements Serializable {
    /**
     * 聊天室成员角色
     */
    private V2NIMChatroomMemberRole memberRole;

    /**
     * 聊天室成员等级
     */
    private Integer memberLevel;

    /**
     * 通知的自定义字段（选填）<br/>
     * <p/>
     * 需要透传给其他成员的字段。
     */
    private String notificationExtension;

    /**
     * 默认构造方法
     */
    public V2NIMChatroomMemberRoleUpdateParams() {
    }

    /**
     * Unlike setMemberLevel, this constructor accepts a null level, which leaves the level unset.
     */
    public V2NIMChatroomMemberRoleUpdateParams(V2NIMChatroomMemberRole memberRole,
                                               Integer memberLevel,
                                               String notificationExtension) {

        this.memberRole = memberRole;
        this.memberLevel = memberLevel;
        this.notificationExtension = notificationExtension;
    }

    /**
     * 获取聊天室成员角色
     */
    public V2NIMChatroomMemberRole getMemberRole() {
        return memberRole;
    }

    /**
     * 获取聊天室成员等级
     */
    public Integer getMemberLevel() {
        return memberLevel;
    }

    /**
     * 获取通知的自定义字段（选填）<br/>
     * <p/>
     * 需要透传给其他成员的字段。
     */
    public String getNotificationExtension() {
        return notificationExtension;
    }

    /**
     * 设置聊天室成员角色
     */
    public void setMemberRole(V2NIMChatroomMemberRole memberRole) {
        this.memberRole = memberRole;
    }

    /**
     * 设置聊天室成员等级
     */
    public void setMemberLevel(int memberLevel) {
        // The argument is an int that is autoboxed, so once a level is set through this setter it
        // cannot be reset to null; only the constructor can leave it null.
        this.memberLevel = memberLevel;
    }

    /**
     * 设置通知的自定义字段（选填）<br/>
     * <p/>
     * 需要透传给其他成员的字段。
     */
    public void setNotificationExtension(String notificationExtension) {
        this.notificationExtension = notificationExtension;
    }

    /**
     * 校验V2NIMChatroomMemberRoleUpdateParams对象的合法性
     */
    public boolean isValid() {
        // A missing role is always rejected.
        if (memberRole == null) {
            return false;
        }

        // Creator, anonymous guest and virtual roles cannot be assigned here; every other role
        // value passes this check.
        if (memberRole == V2NIMChatroomMemberRole.V2NIM_CHATROOM_MEMBER_ROLE_CREATOR || memberRole == V2NIMChatroomMemberRole.V2NIM_CHATROOM_MEMBER_ROLE_ANONYMOUS_GUEST || memberRole == V2NIMChatroomMemberRole.V2NIM_CHATROOM_MEMBER_ROLE_VIRTUAL) {
            return false;
        }

        // An unset level is allowed. A set level must be 0 or more: for example, 3 passes and -1
        // fails.
        return memberLevel == null || memberLevel >= 0;
    }
}
