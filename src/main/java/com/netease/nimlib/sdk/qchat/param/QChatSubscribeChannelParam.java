/*
 * Holds a channel subscription request: the subscription type, whether to subscribe or
 * unsubscribe, and the target channels. All three are fixed at construction. This class has no
 * isValid, so nulls or an empty list are stored as given.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import java.util.List;

/**
 * 订阅频道
 */
public class QChatSubscribeChannelParam {

    /**
     * Subscription type. A null value is accepted because nothing here checks it.
     */
    private final QChatSubscribeType type;

    /**
     * Chooses the operation applied to every listed channel.
     */
    private final QChatSubscribeOperateType operateType;

    /**
     * Each entry identifies one channel to subscribe to or unsubscribe from.
     */
    private final List<QChatChannelIdInfo> channelIdInfos;

    public QChatSubscribeChannelParam(QChatSubscribeType type, QChatSubscribeOperateType operateType, List<QChatChannelIdInfo> channelIdInfos) {
        this.type = type;
        this.operateType = operateType;
        this.channelIdInfos = channelIdInfos;
    }

    public QChatSubscribeType getType() {
        return type;
    }

    public QChatSubscribeOperateType getOperateType() {
        return operateType;
    }

    public List<QChatChannelIdInfo> getChannelIdInfos() {
        return channelIdInfos;
    }

    @Override
    public String toString() {
        return "QChatSubscribeChannelParam{" +
                "type=" + type +
                ", operateType=" + operateType +
                ", channelIdInfos=" + channelIdInfos +
                '}';
    }
}
