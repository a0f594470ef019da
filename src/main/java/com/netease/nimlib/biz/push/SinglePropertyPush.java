/*
 * Reads one property from the push body into a field that getProperty returns; it is null until
 * parseBody has run, and nothing is logged.
 */
package com.netease.nimlib.biz.push;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 单字段 tlv 的推送
 */
@ResponseInfo(service = 14, command = "1")
public class SinglePropertyPush extends BaseResponse {

    private Property property;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        property = PacketUtils.readProperty(reader);
        // Returns null instead of a reader after the one property.
        return null;
    }

    public Property getProperty() {
        return property;
    }
}
