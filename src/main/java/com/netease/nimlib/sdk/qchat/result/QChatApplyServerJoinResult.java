/*
 * Carries the member record returned by a request to join a server. The record is fixed once in
 * the constructor.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyServerMemberInfo;

import java.io.Serializable;

/**
 * 申请加入服务器的结果
 */
public class QChatApplyServerJoinResult implements Serializable {

    /**
     * Java serialization of this result also writes this field, so the member-info object must be
     * serializable for serialization to succeed.
     */
    private final QChatInviteApplyServerMemberInfo applyServerMemberInfo;

    public QChatApplyServerJoinResult(QChatInviteApplyServerMemberInfo applyServerMemberInfo) {
        this.applyServerMemberInfo = applyServerMemberInfo;
    }

    public QChatInviteApplyServerMemberInfo getApplyServerMemberInfo() {
        return applyServerMemberInfo;
    }

    @Override
    public String toString() {
        return "QChatApplyServerJoinResult{" +
                "applyServerMemberInfo=" + applyServerMemberInfo +
                '}';
    }
}
