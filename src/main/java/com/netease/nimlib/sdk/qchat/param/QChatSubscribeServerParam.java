/*
 * Holds a server subscription request: the subscription type, the operation, and the target server
 * IDs. All are fixed at construction, and this class performs no validation.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;
import java.util.List;

/**
 * 订阅服务器
 */
public class QChatSubscribeServerParam {

    /**
     * Subscription type. It is stored without a null check.
     */
    private final QChatSubscribeType type;

    /**
     * Operation applied to every server in serverIds.
     */
    private final QChatSubscribeOperateType operateType;

    /**
     * Target server IDs, kept as the list reference the caller passed in.
     */
    private final List<Long> serverIds;

    public QChatSubscribeServerParam(QChatSubscribeType type, QChatSubscribeOperateType operateType, List<Long> serverIds) {
        this.type = type;
        this.operateType = operateType;
        this.serverIds = serverIds;
    }

    public QChatSubscribeType getType() {
        return type;
    }

    public QChatSubscribeOperateType getOperateType() {
        return operateType;
    }

    public List<Long> getServerIds() {
        return serverIds;
    }

    @Override
    public String toString() {
        return "QChatSubscribeServerParam{" +
                "type=" + type +
                ", operateType=" + operateType +
                ", serverIds=" + serverIds +
                '}';
    }
}
