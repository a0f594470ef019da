/*
 * Lists chatroom member roles, each with a fixed integer code from 0 to 5. getValue gives the
 * code, and typeOfValue turns a code back into a role by scanning values().
 */
package com.netease.nimlib.sdk.v2.chatroom.enums;

/**
 * 聊天室成员角色
 */
public enum V2NIMChatroomMemberRole {
    /**
     * 普通成员
     */
    V2NIM_CHATROOM_MEMBER_ROLE_NORMAL(0),
    /**
     * 创建者
     */
    V2NIM_CHATROOM_MEMBER_ROLE_CREATOR(1),
    /**
     * 管理员
     */
    V2NIM_CHATROOM_MEMBER_ROLE_MANAGER(2),
    /**
     * 认证用户
     */
    V2NIM_CHATROOM_MEMBER_ROLE_NORMAL_GUEST(3),
    /**
     * 匿名用户
     */
    V2NIM_CHATROOM_MEMBER_ROLE_ANONYMOUS_GUEST(4),
    /**
     * 虚拟成员，不产生人数统计
     */
    V2NIM_CHATROOM_MEMBER_ROLE_VIRTUAL(5),
    ;

    private int value;

    V2NIMChatroomMemberRole(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Any code outside 0 to 5, such as -1 or 6, yields null rather than a default role.
     */
    public static V2NIMChatroomMemberRole typeOfValue(int v) {
        for (V2NIMChatroomMemberRole p : V2NIMChatroomMemberRole.values()) {
            if (p.value == v) {
                return p;
            }
        }
        return null;
    }
}
