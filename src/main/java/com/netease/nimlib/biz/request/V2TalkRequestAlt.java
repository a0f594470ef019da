package com.netease.nimlib.biz.request;

import com.netease.nimlib.v2.protocol.V2ProtocolUtils;

/**
 * Like V2TalkRequest, but it takes its service id from getAltTalkServiceId.
 */
public class V2TalkRequestAlt extends TalkRequest {

    @Override
    public byte getType() {
        return V2ProtocolUtils.getAltTalkServiceId(isV2());
    }

    @Override
    public byte getCommandId() {
        return COMMAND_ID;
    }

    public static final byte COMMAND_ID = 0x2;
}
