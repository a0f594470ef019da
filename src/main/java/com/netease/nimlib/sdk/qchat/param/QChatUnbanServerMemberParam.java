/*
 * Takes the same inputs as the ban parameter and passes them unchanged to the parent constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 解封服务器成员
 */
public class QChatUnbanServerMemberParam extends QChatUpdateServerMemberBanParam {

    public QChatUnbanServerMemberParam(long serverId, String targetAccid) {
        super(serverId, targetAccid);
    }
}
