/*
 * Sends one message key plus an extra string. packRequest writes a key Property, then a second
 * Property with extra at tag 2. toMessageKey rebuilds a MessageKey from the stored fields, and
 * getExtra returns extra as given.
 */
package com.netease.nimlib.biz.request2;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class MessageKeyPayloadRequest extends ProtocolRequest {

    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final String toAccount;
    private final long time;
    private final long serverId;
    private final String uuid;
    private final String extra;

    public MessageKeyPayloadRequest(SessionTypeEnum sessionType, String fromAccount, String toAccount, long time, long serverId, String uuid, String extra) {
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.time = time;
        this.serverId = serverId;
        this.uuid = uuid;
        this.extra = extra;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property propertyBuffer = new Property();
        // sessionType is dereferenced, so it must be non-null. The key tags match those used by
        // MessageKeyRequest and MessageKeyListRequest.
        propertyBuffer.put(0, sessionType.getValue());
        propertyBuffer.put(2, fromAccount);
        propertyBuffer.put(1, toAccount);
        propertyBuffer.put(7, time);
        propertyBuffer.put(12, serverId);
        propertyBuffer.put(11, uuid);
        packetWriter.put(propertyBuffer);

        Property subPropertyBuffer1 = new Property();
        // Unlike MessageKeyRequest, put is called for tag 2 whatever extra holds, null or empty
        // included.
        subPropertyBuffer1.put(2, extra);
        packetWriter.put(subPropertyBuffer1);
        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getSessionServiceId(getServiceKey());
    }

    public MessageKey toMessageKey() {
        return new MessageKey(sessionType, fromAccount, toAccount, time, serverId, uuid);
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public byte getCommandId() {
        return 17;
    }
}
