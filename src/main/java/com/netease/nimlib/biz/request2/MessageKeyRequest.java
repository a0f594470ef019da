/*
 * Sends one message key with an optional extra string, as two Properties: the key fields, then an
 * extension Property. toMessageKey rebuilds the key from the same fields, and getExtra returns
 * extra unchanged.
 */
package com.netease.nimlib.biz.request2;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class MessageKeyRequest extends ProtocolRequest {

    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final String toAccount;
    private final long time;
    private final long serverId;
    private final String uuid;
    private final String extra;

    public MessageKeyRequest(SessionTypeEnum sessionType, String fromAccount, String toAccount, long time, long serverId, String uuid, String extra) {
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
        // sessionType must be non-null, because its value is read directly.
        propertyBuffer.put(0, sessionType.getValue());
        propertyBuffer.put(2, fromAccount);
        propertyBuffer.put(1, toAccount);
        propertyBuffer.put(7, time);
        propertyBuffer.put(12, serverId);
        propertyBuffer.put(11, uuid);
        packetWriter.put(propertyBuffer);

        Property extPropertyBuffer = new Property();
        // TextUtils.isEmpty treats null and "" the same, so either one leaves the second Property
        // empty. That Property is still written, so the packet always holds two Properties.
        if (!TextUtils.isEmpty(extra)) {
            extPropertyBuffer.put(2, extra);
        }
        packetWriter.put(extPropertyBuffer);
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
        return 15;
    }
}
