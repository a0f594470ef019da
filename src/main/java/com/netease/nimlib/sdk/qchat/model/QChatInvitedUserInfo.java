/*
 * Outcome for one invitee: the account, invite status, postscript given on update, and a nullable
 * Long update time.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordStatus;

public interface QChatInvitedUserInfo extends java.io.Serializable {

    String getAccid();

    QChatInviteApplyRecordStatus getStatus();

    String getUpdatePostscript();

    Long getUpdateTime();
}
