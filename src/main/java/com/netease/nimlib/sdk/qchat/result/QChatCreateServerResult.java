/*
 * Wraps the newly created server in a final field with a single getter; serializing this result
 * also serializes the server object it holds.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServer;

import java.io.Serializable;

/**
 * 创建服务器的结果
 */
public class QChatCreateServerResult implements Serializable {

    private final QChatServer server;

    public QChatCreateServerResult(QChatServer server) {
        this.server = server;
    }

    public QChatServer getServer() {
        return server;
    }

    @Override
    public String toString() {
        return "QChatCreateServerResult{" +
                "server=" + server +
                '}';
    }
}
