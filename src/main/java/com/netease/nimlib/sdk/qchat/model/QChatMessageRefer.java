/*
 * Immutable reference to another message, built once from sender account, time, server message id
 * and uuid and only read afterwards.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * 消息引用：被回复的消息或 thread 根消息的标识
 */
public class QChatMessageRefer implements Serializable {

    private final String fromAccount;

    private final long time;

    private final long msgIdServer;

    private final String uuid;

    /**
     * Stores the four values as given with no checks, so a null account or uuid, or a zero id, is
     * kept.
     */
    public QChatMessageRefer(String fromAccount, long time, long msgIdServer, String uuid) {
        this.fromAccount = fromAccount;
        this.time = time;
        this.msgIdServer = msgIdServer;
        this.uuid = uuid;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getTime() {
        return time;
    }

    public long getMsgIdServer() {
        return msgIdServer;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        // Nulls print as the word null, e.g. uuid=null.
        return "QChatMessageRefer{" +
                "fromAccount=" + fromAccount +
                ", time=" + time +
                ", msgIdServer=" + msgIdServer +
                ", uuid=" + uuid +
                '}';
    }
}
