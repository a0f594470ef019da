/*
 * Adds no state: passes server id and target account to QChatUpdateServerMemberBanParam.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 封禁服务器成员
 */
public class QChatBanServerMemberParam extends QChatUpdateServerMemberBanParam {

    public QChatBanServerMemberParam(long serverId, String targetAccid) {
        super(serverId, targetAccid);
    }
}
