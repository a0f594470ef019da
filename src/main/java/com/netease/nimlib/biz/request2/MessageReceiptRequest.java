/*
 * Builds a receipt request for one message. The constructor stores the fields that identify the
 * message, plus an ext string. toPacket writes two Property blocks: the first holds the identity
 * fields under integer tags, and the second holds only ext under tag 2. getMessageKey rebuilds the
 * same identity as a MessageKey, and getExt returns the extra string, so a caller can tell which
 * message the request named. The service id is the session service id that ProtocolCodec gives for
 * the current protocol type, and the command id is fixed at 16.
 */
package com.netease.nimlib.biz.request2;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class MessageReceiptRequest extends ProtocolRequest {
    private final SessionTypeEnum sessionType;
    private final String sessionId;
    private final String senderId;
    private final long timestamp;
    private final long serverMsgId;
    private final String clientMsgId;
    private final String ext;

    public MessageReceiptRequest(SessionTypeEnum sessionType, String sessionId, String senderId, long timestamp, long serverMsgId, String clientMsgId, String ext) {
        this.sessionType = sessionType;
        this.sessionId = sessionId;
        this.senderId = senderId;
        this.timestamp = timestamp;
        this.serverMsgId = serverMsgId;
        this.clientMsgId = clientMsgId;
        this.ext = ext;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packetWriter = new PacketWriter();
        // Identity fields go into the first Property under tags 0, 1, 2, 7, 11 and 12.
        Property header = new Property();
        // sessionType must be non-null here, because getValue() is called on it.
        header.putInt(0, sessionType.getValue());
        header.putString(2, sessionId);
        header.putString(1, senderId);
        header.putLong(7, timestamp);
        header.putLong(12, serverMsgId);
        header.putString(11, clientMsgId);
        packetWriter.putProperty(header);
        // The second Property carries only ext, so the packet always holds two properties in this
        // order: identity, then ext.
        Property properties = new Property();
        properties.putString(2, ext);
        packetWriter.putProperty(properties);
        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getSessionServiceId(getProtocolType());
    }

    /**
     * Built from the same six fields that went into the header, so the key matches what was
     * packed.
     */
    public MessageKey getMessageKey() {
        return new MessageKey(this.sessionType, this.sessionId, this.senderId, this.timestamp, this.serverMsgId, this.clientMsgId);
    }

    public String getExt() {
        return ext;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }
}
