/*
 * Holds a conversation id, a receiver id and a timestamp, and encodes them as one tagged Property
 * for command 0xb, with the service type chosen from isV2().
 */
package com.netease.nimlib.biz.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class ConversationRequest extends ProtocolRequest {

    private String conversationId;
    private String receiverId;
    private long timestamp;

    public ConversationRequest(String conversationId, String receiverId, long timestamp) {
        this.conversationId = conversationId;
        this.receiverId = receiverId;
        this.timestamp = timestamp;
    }

    @Override
    public PacketWriter toPacket() {
        Property packetReader = new Property();
        // The values are keyed as 1 for the conversation id, 11 for the receiver id and 7 for the
        // timestamp, so changing a key changes what the encoded packet carries.
        packetReader.put(1, conversationId);
        packetReader.put(11, receiverId);
        packetReader.put(7, timestamp);
        return new PacketWriter().put(packetReader);
    }

    @Override
    public byte getType() {
        return ProtocolCodec.chooseCode30Or7(isV2());
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public byte getCommandId() {
        return COMMAND_ID;
    }

    public static final byte COMMAND_ID = 0xb;
}
