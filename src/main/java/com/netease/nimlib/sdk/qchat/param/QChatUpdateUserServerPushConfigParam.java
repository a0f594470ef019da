/*
 * Server-wide push-config update; it adds nothing to the base, so the base isValid check applies
 * unchanged.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

/**
 * 修改自己在服务器的推送配置
 */
public class QChatUpdateUserServerPushConfigParam extends QChatUpdateUserPushConfigParam {

    public QChatUpdateUserServerPushConfigParam(long serverId, QChatPushMsgType pushMsgType) {
        super(serverId, pushMsgType);
    }
}
