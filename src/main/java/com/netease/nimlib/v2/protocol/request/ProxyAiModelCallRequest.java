/*
 * Keeps the parent body built from the given property, turns on the V2 flag, and overrides only
 * the service number, to 29.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.ai.ProxyAIModelCallRequest;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 代理调用 AI 模型（V2，服务 29 命令 35），包体同旧版
 */
public class ProxyAiModelCallRequest extends ProxyAIModelCallRequest {

    public ProxyAiModelCallRequest(Property property) {
        super(property);
        setV2(true);
    }

    @Override
    public byte getServiceId() {
        return 29;
    }
}
