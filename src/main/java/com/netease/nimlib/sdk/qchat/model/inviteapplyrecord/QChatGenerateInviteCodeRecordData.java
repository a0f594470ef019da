package com.netease.nimlib.sdk.qchat.model.inviteapplyrecord;

/**
 * 生成邀请码记录的数据
 */
public interface QChatGenerateInviteCodeRecordData extends QChatInviteApplyRecordData {

    /**
     * 邀请附言
     */
    String getInvitePostscript();

    /**
     * 邀请码
     */
    String getInviteCode();

    /**
     * 已用该邀请码加入的人数
     */
    Integer getInvitedUserCount();
}
