/*
 * Narrows a push-config update to one channel, adding the channel id to the fields and to the
 * validity check.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

/**
 * 修改自己在频道的推送配置
 */
public class QChatUpdateUserChannelPushConfigParam extends QChatUpdateUserPushConfigParam {

    private final long channelId;

    public QChatUpdateUserChannelPushConfigParam(long serverId, long channelId, QChatPushMsgType pushMsgType) {
        super(serverId, pushMsgType);
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }

    @Override
    public boolean isValid() {
        // Applies the base rules plus channelId > 0: serverId 3 with a type and channelId 7
        // passes, while channelId -1 fails.
        return super.isValid() && channelId > 0;
    }
}
