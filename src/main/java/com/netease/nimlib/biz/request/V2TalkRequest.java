package com.netease.nimlib.biz.request;

import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * Same packet as TalkRequest, but sent to the super-team service with command 0x2.
 */
public class V2TalkRequest extends TalkRequest {

    @Override
    public byte getType() {
        return ProtocolCodec.toServiceId(getProtocolType());
    }

    @Override
    public byte getCommandId() {
        return COMMAND_ID;
    }

    public static final byte COMMAND_ID = 0x2;
}
