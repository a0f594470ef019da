/*
 * Maps the revoke notification subtypes to codes 0 to 5. Two-way revokes are split by chat kind,
 * and one-way revokes are covered for one-to-one and team chats.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 消息撤回通知子类型
 */
public enum V2NIMMessageRevokeType {
    /** 未定义  */
    V2NIM_MESSAGE_REVOKE_TYPE_UNDEFINED(0),
    /** 点对点消息双向撤回  */
    V2NIM_MESSAGE_REVOKE_TYPE_P2P_BOTHWAY(1),
    /** 群聊消息双向撤回  */
    V2NIM_MESSAGE_REVOKE_TYPE_TEAM_BOTHWAY(2),
    /** 超大群群组消息双向撤回  */
    V2NIM_MESSAGE_REVOKE_TYPE_SUPER_TEAM_BOTHWAY(3),
    /** P2P单向撤回  */
    V2NIM_MESSAGE_REVOKE_TYPE_P2P_ONEWAY(4),
    /** 群聊单向撤回  */
    V2NIM_MESSAGE_REVOKE_TYPE_TEAM_ONEWAY(5);

    private final int value;

    V2NIMMessageRevokeType(int value) {
        this.value = value;
    }

    public static V2NIMMessageRevokeType typeOfValue(int value) {
        for (V2NIMMessageRevokeType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Unmatched codes return null even though UNDEFINED exists with code 0, so an unknown
        // value is not folded into UNDEFINED.
        return null;
    }

    public int getValue() {
        return value;
    }

}
