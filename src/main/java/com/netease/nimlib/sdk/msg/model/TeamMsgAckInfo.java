/*
 * Immutable data for a team message read receipt: team id, client and server message ids, read and
 * unread counts, and the newest reader. All are fixed in the constructor. TeamMessageReceipt
 * copies four of these values, and toString prints all six.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * 群消息的已读回执信息（服务端下发）
 */
public class TeamMsgAckInfo implements Serializable {

    /** 群 id */
    private final String teamId;

    /** 消息的客户端 id */
    private final String msgId;

    /** 消息的服务端 id */
    private final String messageServerId;

    /** 已读人数 */
    private final int ackCount;

    /** 未读人数 */
    private final int unAckCount;

    /** 最新的已读账号 */
    private final String newReaderAccount;

    /**
     * Counts are stored as given; nothing checks that they are non-negative. The server id is a
     * String here, unlike the long in MessageKey.
     */
    public TeamMsgAckInfo(String teamId, String msgId, String messageServerId, int ackCount, int unAckCount, String newReaderAccount) {
        this.teamId = teamId;
        this.msgId = msgId;
        this.messageServerId = messageServerId;
        this.ackCount = ackCount;
        this.unAckCount = unAckCount;
        this.newReaderAccount = newReaderAccount;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMessageServerId() {
        return messageServerId;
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

    @Override
    public String toString() {
        // Strings are quoted and numbers are not; for example, counts 3 and 5 print as ackCount=3,
        // unAckCount=5.
        return "TeamMsgAckInfo{teamId='" + teamId + "', msgId='" + msgId + "', messageServerId='" + messageServerId
                + "', ackCount=" + ackCount + ", unAckCount=" + unAckCount + ", newReaderAccount='" + newReaderAccount + "'}";
    }
}
