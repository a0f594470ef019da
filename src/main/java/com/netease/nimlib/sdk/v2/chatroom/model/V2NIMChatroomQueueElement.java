/*
 * One chatroom queue entry. Key and value are fixed at construction. The owner account and
 * nickname have setters and stay null until those setters are called.
 */
package com.netease.nimlib.sdk.v2.chatroom.model;

import java.io.Serializable;

/**
 * 聊天室队列元素：键、值，以及元素所属账号和其昵称（通知中带出，可为 null）
 */
public class V2NIMChatroomQueueElement implements Serializable {

    private String key;

    private String value;

    private String accountId;

    private String nick;

    /**
     * There are no setters for key and value, so replacing an entry's value means creating a new
     * element.
     */
    public V2NIMChatroomQueueElement(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public String toString() {
        // Account and nick print as 'null' when they were never set.
        return "V2NIMChatroomQueueElement{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", accountId='" + accountId + '\'' +
                ", nick='" + nick + '\'' +
                '}';
    }
}
