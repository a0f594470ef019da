/*
 * Pairs the client that just logged in with the other online clients; both are fixed at
 * construction and read back unchanged.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatClient;

import java.io.Serializable;
import java.util.List;

/**
 * 登录的结果：本端与其他在线端
 */
public class QChatLoginResult implements Serializable {

    private final QChatClient currentClient;

    /**
     * Kept as the caller's list reference; toString relies on the list's own toString and each
     * client's.
     */
    private final List<QChatClient> otherClients;

    public QChatLoginResult(QChatClient currentClient, List<QChatClient> otherClients) {
        this.currentClient = currentClient;
        this.otherClients = otherClients;
    }

    public QChatClient getCurrentClient() {
        return currentClient;
    }

    public List<QChatClient> getOtherClients() {
        return otherClients;
    }

    @Override
    public String toString() {
        return "QChatLoginResult{" +
                "currentClient=" + currentClient +
                ", otherClients=" + otherClients +
                '}';
    }
}
