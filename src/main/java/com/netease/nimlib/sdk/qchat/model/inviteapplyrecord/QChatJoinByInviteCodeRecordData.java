package com.netease.nimlib.sdk.qchat.model.inviteapplyrecord;

/**
 * 通过邀请码加入服务器记录的数据
 */
public interface QChatJoinByInviteCodeRecordData extends QChatInviteApplyRecordData {

    /**
     * 使用的邀请码
     */
    String getInviteCode();

    /**
     * 加入时的附言
     */
    String getUpdatePostscript();
}
