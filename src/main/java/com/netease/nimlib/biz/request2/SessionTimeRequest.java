/*
 * Sends a time value for one session. packRequest builds the session id from type and id with
 * ExtensionCodec and writes it at tag 1, with time at tag 2. getSessionId returns the raw id that
 * was passed in, not the built one.
 */
package com.netease.nimlib.biz.request2;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class SessionTimeRequest extends ProtocolRequest {

    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final long time;

    public SessionTimeRequest(String sessionId, SessionTypeEnum sessionType, long time) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.time = time;
    }

    @Override
    public PacketWriter packRequest() {
        // The combined id is built when packRequest runs, not in the constructor, so only the raw
        // id and type are stored.
        String sid = ExtensionCodec.buildSessionId(sessionType, sessionId);

        PacketWriter packetWriter = new PacketWriter();
        Property propertyBuffer = new Property();
        // 请求数据
        propertyBuffer.put(1, sid);
        propertyBuffer.put(2, time);
        packetWriter.put(propertyBuffer);
        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getSessionServiceId(getServiceKey());
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public byte getCommandId() {
        return 21;
    }
}
