/*
 * Holds the list of server IDs whose unread state is to be cleared. The list is fixed when the
 * object is built.
 */
package com.netease.nimlib.sdk.qchat.param;

import java.util.List;

/**
 * 清空一组服务器的未读
 */
public class QChatServerMarkReadParam {

    private final List<Long> serverIds;

    public QChatServerMarkReadParam(List<Long> serverIds) {
        this.serverIds = serverIds;
    }

    public List<Long> getServerIds() {
        return serverIds;
    }

    @Override
    public String toString() {
        return "QChatServerMarkReadParam{" +
                "serverIds=" + serverIds +
                '}';
    }
}
