/*
 * Immutable team read receipt built from a TeamMsgAckInfo by copying four of its values. teamId
 * and messageServerId are not carried over.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * 群消息已读回执（V1 观察者收到的形式）
 */
public class TeamMessageReceipt implements Serializable {

    /** 消息的客户端 id */
    private final String msgId;

    /** 已读人数 */
    private final int ackCount;

    /** 未读人数 */
    private final int unAckCount;

    /** 最新的已读账号 */
    private final String newReaderAccount;

    /**
     * Reads info right away, so passing null throws NullPointerException here. The source fields
     * are final, so the copied values cannot change afterwards.
     */
    public TeamMessageReceipt(TeamMsgAckInfo info) {
        this.msgId = info.getMsgId();
        this.ackCount = info.getAckCount();
        this.unAckCount = info.getUnAckCount();
        this.newReaderAccount = info.getNewReaderAccount();
    }

    public String getMsgId() {
        return msgId;
    }

    public int getAckCount() {
        return ackCount;
    }

    public int getUnAckCount() {
        return unAckCount;
    }

    public String getNewReaderAccount() {
        return newReaderAccount;
    }
}
