package com.netease.nimlib.biz.request;

import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * Like V2TalkRequest, but it takes the team service id (ProtocolCodec.getTeamServiceId).
 */
public class V2TalkRequestAlt extends TalkRequest {

    @Override
    public byte getType() {
        return ProtocolCodec.getTeamServiceId(getServiceKey());
    }

    @Override
    public byte getCommandId() {
        return COMMAND_ID;
    }

    public static final byte COMMAND_ID = 0x2;
}
