package com.netease.nimlib.sdk.qchat.model.inviteapplyrecord;

/**
 * 被邀请加入服务器记录的数据
 */
public interface QChatBeInvitedRecordData extends QChatInviteApplyRecordData {

    /**
     * 邀请附言
     */
    String getInvitePostscript();

    /**
     * 处理邀请时的附言
     */
    String getUpdatePostscript();

    /**
     * 处理邀请的账号
     */
    String getUpdateAccid();
}
