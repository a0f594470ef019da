/*
 * Reuses the parent body built from the given property, sets the V2 flag, and overrides only the
 * service number, to 29.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.ai.AIUserListRequest;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 查询数字人列表（V2，服务 29 命令 36），包体同旧版，回包为 GetAiUserByPageResponse
 */
public class GetAiUserListRequest extends AIUserListRequest {

    public GetAiUserListRequest(Property property) {
        super(property);
        setV2(true);
    }

    @Override
    public byte getServiceId() {
        return 29;
    }
}
