/*
 * Shared base for requests that carry only a session. packRequest writes one Property with the
 * session id at tag 1, built by ExtensionCodec from session type and account, and the optional
 * extra at tag 2. Subclasses supply only the command id.
 */
package com.netease.nimlib.biz.request2;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public abstract class BaseSessionRequest extends ProtocolRequest {

    protected final String account;
    protected final SessionTypeEnum sessionType;
    protected final String extra;

    public BaseSessionRequest(String id, SessionTypeEnum sessionTypeEnum, String ext) {
        this.account = id;
        this.sessionType = sessionTypeEnum;
        this.extra = ext;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property propertyBuffer = new Property();
        propertyBuffer.put(1, ExtensionCodec.buildSessionId(sessionType, account));
        // Tag 2 is left out when extra is null, so the packet then holds only tag 1. An empty
        // string is still written.
        if (extra != null) {
            propertyBuffer.put(2, extra);
        }
        packetWriter.put(propertyBuffer);
        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getSessionServiceId(getServiceKey());
    }
}
