/*
 * Holds the client IDs reported by a kick-other-clients request; the list is stored and returned
 * by reference, and toString prints it, or "null" when absent.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.List;

/**
 * 踢掉其他端的结果
 */
public class QChatKickOtherClientsResult implements Serializable {

    private final List<String> clientIds;

    public QChatKickOtherClientsResult(List<String> clientIds) {
        this.clientIds = clientIds;
    }

    public List<String> getClientIds() {
        return clientIds;
    }

    @Override
    public String toString() {
        return "QChatKickOtherClientsResult{" +
                "clientIds=" + clientIds +
                '}';
    }
}
