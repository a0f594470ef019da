/*
 * Base for chatroom requests. It derives the service id from the protocol mode through
 * ProtocolCodec, so subclasses here only add a command id and a body.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public abstract class RoomRequest extends ProtocolRequest {
    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getProtocolMode());
    }
}
