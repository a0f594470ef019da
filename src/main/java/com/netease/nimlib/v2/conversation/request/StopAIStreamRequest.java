/*
 * Sends the inherited stop-AI-model-stream-call request over the V2 path. It reuses the parent's
 * packing and command ID, sets the V2 flag in the constructor and returns 29 as the service ID.
 */
package com.netease.nimlib.v2.conversation.request;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class StopAIStreamRequest extends com.netease.nimlib.biz.request.ai.StopAIModelStreamCallRequest {
    public StopAIStreamRequest(Property properties) {
        super(properties);
        setV2(true);
    }

    @Override
    public PacketWriter packRequest() {
        return super.packRequest();
    }

    @Override
    public byte getCommandId() {
        return super.getCommandId();
    }

    @Override
    public String name() {
        return "V2StopAIStreamRequest";
    }

    @Override
    public byte getServiceId() {
        return 29;
    }
}
