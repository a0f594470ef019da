package com.netease.nimlib.sdk.qchat.model.inviteapplyrecord;

/**
 * 申请加入服务器记录的数据
 */
public interface QChatApplyRecordData extends QChatInviteApplyRecordData {

    /**
     * 申请附言
     */
    String getApplyPostscript();

    /**
     * 处理申请时的附言
     */
    String getUpdatePostscript();

    /**
     * 处理申请的账号
     */
    String getUpdateAccid();
}
