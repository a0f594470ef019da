/*
 * Holds a visitor-mode server subscription: an operation type and a list of server IDs, both fixed
 * at construction and checked by isValid.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import java.util.List;

/**
 * 以游客身份订阅服务器
 */
public class QChatSubscribeServerAsVisitorParam {

    private final QChatSubscribeOperateType operateType;

    private final List<Long> serverIds;

    public QChatSubscribeServerAsVisitorParam(QChatSubscribeOperateType operateType, List<Long> serverIds) {
        this.operateType = operateType;
        this.serverIds = serverIds;
    }

    public QChatSubscribeOperateType getOperateType() {
        return operateType;
    }

    public List<Long> getServerIds() {
        return serverIds;
    }

    /**
     * 操作类型已指定、服务器 ID 列表非空时有效
     */
    public boolean isValid() {
        // The check passes only when operateType is non-null and serverIds holds at least one ID.
        // A null list short-circuits before isEmpty is called.
        return operateType != null && serverIds != null && !serverIds.isEmpty();
    }

    @Override
    public String toString() {
        return "QChatSubscribeServerAsVisitorParam{" +
                "operateType=" + operateType +
                ", serverIds=" + serverIds +
                '}';
    }
}
