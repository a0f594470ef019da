package com.netease.nimlib.sdk.qchat.model.inviteapplyrecord;

import com.netease.nimlib.sdk.qchat.model.QChatInvitedUserInfo;

import java.util.List;

/**
 * 邀请他人加入服务器记录的数据
 */
public interface QChatInviteRecordData extends QChatInviteApplyRecordData {

    /**
     * 邀请附言
     */
    String getInvitePostscript();

    /**
     * 被邀请的人数
     */
    Integer getInvitedUserCount();

    /**
     * 被邀请的用户
     */
    List<QChatInvitedUserInfo> getInvitedUsers();
}
