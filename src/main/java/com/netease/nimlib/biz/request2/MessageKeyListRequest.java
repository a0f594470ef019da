/*
 * Sends a batch of message keys. packRequest writes the key count as an int, then one Property per
 * key with its session type, accounts, time, server id and uuid. The sessions list and the persist
 * flag are not written into the packet. They stay on the request and are read back through
 * getSessions and isPersist.
 */
package com.netease.nimlib.biz.request2;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageKeyListRequest extends ProtocolRequest {

    private final List<MessageImpl> sessions;
    private final List<MessageKey> messageKeys;
    private final boolean persist;

    public MessageKeyListRequest(List<MessageKey> messageKeys, boolean persist) {
        // When no sessions are given, a new empty ArrayList is used, so getSessions returns a list
        // and not null.
        this(new ArrayList<>(), messageKeys, persist);
    }

    public MessageKeyListRequest(List<MessageImpl> sessions, List<MessageKey> messageKeys, boolean persist) {
        this.sessions = sessions;
        // A null key list becomes an immutable empty list, so packRequest writes a count of 0 and
        // no Properties.
        this.messageKeys = messageKeys != null ? messageKeys : Collections.<MessageKey>emptyList();
        this.persist = persist;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // The count is written before the Properties so the reader knows how many follow. It
        // matches the loop because both read the same messageKeys list.
        packetWriter.putInt(messageKeys.size());
        for (MessageKey messageKey : messageKeys) {
            Property propertyBuffer = new Property();
            propertyBuffer.put(0, messageKey.getSessionType().getValue());
            propertyBuffer.put(2, messageKey.getFromAccount());
            propertyBuffer.put(1, messageKey.getToAccount());
            propertyBuffer.put(7, messageKey.getTime());
            propertyBuffer.put(12, messageKey.getServerId());
            propertyBuffer.put(11, messageKey.getUuid());

            packetWriter.put(propertyBuffer);
        }
        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getSessionServiceId(getServiceKey());
    }

    public boolean isPersist() {
        return persist;
    }

    public List<MessageImpl> getSessions() {
        return sessions;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }
}
