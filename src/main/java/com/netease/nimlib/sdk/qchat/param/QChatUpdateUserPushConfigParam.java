/*
 * Base for push-config updates. It holds the server id and push message type, and the channel and
 * category subclasses extend its isValid.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

/**
 * 修改自己的推送配置（子类决定范围：服务器、频道或频道分组）
 */
public class QChatUpdateUserPushConfigParam {

    private final long serverId;

    private final QChatPushMsgType pushMsgType;

    public QChatUpdateUserPushConfigParam(long serverId, QChatPushMsgType pushMsgType) {
        this.serverId = serverId;
        this.pushMsgType = pushMsgType;
    }

    public long getServerId() {
        return serverId;
    }

    public QChatPushMsgType getPushMsgType() {
        return pushMsgType;
    }

    /**
     * 服务器 ID 为正、推送类型已指定时有效
     */
    public boolean isValid() {
        // A serverId of 0 or a null pushMsgType makes the parameter invalid; the subclass
        // overrides call this first and then add their own id check.
        return serverId > 0 && pushMsgType != null;
    }
}
