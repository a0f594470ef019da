/*
 * Wraps the server returned by an update: one final reference fixed at construction, returned
 * unchanged and printed through the server's own toString.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServer;

import java.io.Serializable;

/**
 * 修改服务器的结果
 */
public class QChatUpdateServerResult implements Serializable {

    private final QChatServer server;

    public QChatUpdateServerResult(QChatServer server) {
        this.server = server;
    }

    public QChatServer getServer() {
        return server;
    }

    @Override
    public String toString() {
        return "QChatUpdateServerResult{" +
                "server=" + server +
                '}';
    }
}
