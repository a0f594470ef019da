/*
 * Sends quick-comment update records for a list of ReceiptMessages. The constructor builds the
 * Properties up front, one per message key plus its update time, and packRequest writes them as a
 * Property list. getMessages returns the whole input list, including messages that produced no
 * Property.
 */
package com.netease.nimlib.biz.request2;

import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuickCommentRequest extends ProtocolRequest {

    private final List<ReceiptMessage> messages;
    private final List<Property> packets;

    public QuickCommentRequest(List<ReceiptMessage> messages) {
        this.messages = messages;
        // A null list leaves messages null but packets empty, so packRequest still writes an empty
        // list.
        if (messages == null) {
            this.packets = Collections.emptyList();
        } else {
            this.packets = new ArrayList<>(messages.size());
            for (ReceiptMessage message : messages) {
                // Messages whose update time is later than the LoginDataCache timestamp are
                // skipped. For example, with a timestamp of 400, an update time of 500 is dropped,
                // while 400 or less is kept. The timestamp is read when the request is built, not
                // when it is packed.
                if (message.getQuickCommentUpdateTime() > LoginDataCache.getTimestamp()) {
                    continue;
                }
                packets.add(buildCommentPacket(message.getMessageKey(), message.getQuickCommentUpdateTime()));
            }
        }
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        PacketUtils.putPropertyList(packetWriter, packets);
        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getSessionServiceId(getServiceKey());
    }

    private Property buildCommentPacket(MessageKey messageKey, long updateTime) {
        Property packetReader = new Property();
        // Optional key fields are written only when non-null. Time and server id are primitives
        // and always go at tags 4 and 5, and the update time always goes at tag 100.
        if (messageKey.getSessionType() != null) {
            packetReader.put(1, messageKey.getSessionType().getValue());
        }
        if (messageKey.getFromAccount() != null) {
            packetReader.put(2, messageKey.getFromAccount());
        }
        if (messageKey.getToAccount() != null) {
            packetReader.put(3, messageKey.getToAccount());
        }
        packetReader.put(4, messageKey.getTime());
        packetReader.put(5, messageKey.getServerId());
        if (messageKey.getUuid() != null) {
            packetReader.put(6, messageKey.getUuid());
        }
        packetReader.put(100, updateTime);
        return packetReader;
    }

    public List<ReceiptMessage> getMessages() {
        return messages;
    }

    @Override
    public byte getCommandId() {
        return 7;
    }
}
