/*
 * Immutable key that identifies one message by session type, sender and receiver accounts, time,
 * server id and client id. It can be built from the six values directly or from a protocol
 * Property. In the second case the TAG_ constants pick which numbered field feeds each value.
 * QuickCommentOptionWrapper extends it, and toString prints all six values.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * 定位一条消息的键：会话类型、发送方、接收方、时间、服务端 id 与客户端 id
 */
public class MessageKey implements Serializable {

    /** 协议中的字段号 */
    private static final int TAG_SESSION_TYPE = 0;
    /**
     * The field numbers are not contiguous (0, 1, 2, 7, 11, 12). Each one must match the tag the
     * protocol uses for that value, or the Property constructor reads the wrong field.
     */
    private static final int TAG_TO_ACCOUNT = 1;
    private static final int TAG_FROM_ACCOUNT = 2;
    private static final int TAG_TIME = 7;
    private static final int TAG_UUID = 11;
    private static final int TAG_SERVER_ID = 12;

    private final SessionTypeEnum sessionType;

    private final String fromAccount;

    private final String toAccount;

    private final long time;

    private final long serverId;

    private final String uuid;

    public MessageKey(SessionTypeEnum sessionType, String fromAccount, String toAccount, long time, long serverId, String uuid) {
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.time = time;
        this.serverId = serverId;
        this.uuid = uuid;
    }

    /**
     * 从服务端下发的消息键属性解析，字段号与请求中写入的一致
     */
    public MessageKey(Property property) {
        // The integer at tag 0 goes through SessionTypeEnum.typeOfValue. The argument order puts
        // FROM before TO even though their tags are 2 and 1, so swapping the two tag constants
        // would silently swap sender and receiver.
        this(SessionTypeEnum.typeOfValue(property.getInteger(TAG_SESSION_TYPE)),
                property.getString(TAG_FROM_ACCOUNT),
                property.getString(TAG_TO_ACCOUNT),
                property.getLong(TAG_TIME),
                property.getLong(TAG_SERVER_ID),
                property.getString(TAG_UUID));
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public long getTime() {
        return time;
    }

    public long getServerId() {
        return serverId;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        // Strings are quoted and numbers are not, so a null uuid prints as uuid='null'.
        return "MessageKey{sessionType=" + sessionType + ", fromAccount='" + fromAccount + "', toAccount='" + toAccount
                + "', time=" + time + ", serverId=" + serverId + ", uuid='" + uuid + "'}";
    }
}
