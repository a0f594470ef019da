/*
 * Response for service 3, command 16, whose parser reads the whole body as one property table.
 */
package com.netease.nimlib.push.core.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 服务端推送（3/16）：包体为一个属性表，圈组长连接按 {@code PacketFilter} 放行
 */
@ResponseInfo(serviceId = 3, commandId = "16")
public class PushMessage extends BaseResponse {

    private Property property;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        property = reader.readProperty();
        // property stays null until parseBody has run.
        return null;
    }

    public Property getProperty() {
        return property;
    }
}
