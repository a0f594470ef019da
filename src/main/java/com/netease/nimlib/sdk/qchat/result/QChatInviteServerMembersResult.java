/*
 * Carries the outcome of inviting members to a server: one list of failed account IDs, one of
 * banned account IDs, and the invite info. The constructor sets all three once, and getters read
 * them back.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyServerMemberInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 邀请他人加入服务器的结果
 */
public class QChatInviteServerMembersResult implements Serializable {

    /**
     * Both ID lists are stored by reference, so either may be null or empty depending on what the
     * caller passed; nothing here checks whether the two lists overlap.
     */
    private final List<String> failedAccids;

    private final List<String> bannedAccids;

    private final QChatInviteApplyServerMemberInfo inviteServerMemberInfo;

    public QChatInviteServerMembersResult(List<String> failedAccids, List<String> bannedAccids, QChatInviteApplyServerMemberInfo inviteServerMemberInfo) {
        this.failedAccids = failedAccids;
        this.bannedAccids = bannedAccids;
        this.inviteServerMemberInfo = inviteServerMemberInfo;
    }

    public List<String> getFailedAccids() {
        return failedAccids;
    }

    public List<String> getBannedAccids() {
        return bannedAccids;
    }

    public QChatInviteApplyServerMemberInfo getInviteServerMemberInfo() {
        return inviteServerMemberInfo;
    }

    @Override
    public String toString() {
        return "QChatInviteServerMembersResult{" +
                "failedAccids=" + failedAccids +
                ", bannedAccids=" + bannedAccids +
                ", inviteServerMemberInfo=" + inviteServerMemberInfo +
                '}';
    }
}
