/*
 * Holds a request to subscribe to every channel of the given servers. It pairs a subscription type
 * with a list of server IDs, and isValid checks both.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;
import java.util.List;

/**
 * 订阅服务器下全部频道
 */
public class QChatSubscribeAllChannelParam {

    private final QChatSubscribeType type;

    private final List<Long> serverIds;

    public QChatSubscribeAllChannelParam(QChatSubscribeType type, List<Long> serverIds) {
        this.type = type;
        this.serverIds = serverIds;
    }

    public QChatSubscribeType getType() {
        return type;
    }

    public List<Long> getServerIds() {
        return serverIds;
    }

    /**
     * 订阅类型已指定、服务器 ID 列表非空时有效
     */
    public boolean isValid() {
        // A null type, a null list or an empty list each fails. For example, type set with
        // serverIds [] gives false, and type set with [1] gives true.
        return type != null && serverIds != null && !serverIds.isEmpty();
    }

    @Override
    public String toString() {
        return "QChatSubscribeAllChannelParam{" +
                "type=" + type +
                ", serverIds=" + serverIds +
                '}';
    }
}
