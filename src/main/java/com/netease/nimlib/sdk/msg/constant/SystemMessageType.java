/*
 * Kinds of system notice, coded -1 to 8: team application and invitation outcomes, friend
 * requests, and their super team counterparts at 5 to 8.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 系统通知的类型（好友申请、入群申请与邀请）；值存入本地数据库
 */
public enum SystemMessageType {
    /** 未定义 */
    undefined(-1),
    /** 申请入群 */
    ApplyJoinTeam(0),
    /** 入群申请被拒绝 */
    RejectTeamApply(1),
    /** 入群邀请 */
    TeamInvite(2),
    /** 入群邀请被拒绝 */
    DeclineTeamInvite(3),
    /** 好友申请、添加与应答 */
    AddFriend(4),
    /** 申请入超大群 */
    SuperTeamApply(5),
    /** 入超大群申请被拒绝 */
    SuperTeamApplyReject(6),
    /** 入超大群邀请 */
    SuperTeamInvite(7),
    /** 入超大群邀请被拒绝 */
    SuperTeamInviteReject(8);

    private final int value;

    SystemMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 undefined
     */
    public static SystemMessageType typeOfValue(int value) {
        // Unknown codes fall back to undefined instead of null. For example, 9 gives undefined,
        // the same constant as -1, so the original code cannot be recovered from the result.
        for (SystemMessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return undefined;
    }
}
