/*
 * Read-only record of an invite or apply action on a server. It gives the
 * QChatInviteApplyRecordType, the status, request and record ids, timestamps including expiry, and
 * type-specific details in QChatInviteApplyRecordData.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordStatus;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordType;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatInviteApplyRecordData;

public interface QChatInviteApplyRecord extends java.io.Serializable {

    String getAccid();

    QChatInviteApplyRecordType getType();

    long getServerId();

    QChatInviteApplyRecordStatus getStatus();

    long getRequestId();

    long getCreateTime();

    long getUpdateTime();

    long getExpireTime();

    QChatInviteApplyRecordData getData();

    long getRecordId();
}
