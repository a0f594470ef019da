/*
 * Reads one property from the body and answers every getter from it by tag. Tags 1 and 2 are read
 * as longs. Tags 3 to 5 are flags that are true only when their integer equals 1.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 灰度配置（服务 6，命令 27）：Property 中 1 为服务器时间（毫秒，可无），2 为有效期（秒），3 为是否开启存储混杂，
 * 4 为 A/B 测试间隔标志，5 为是否开启设备增长
 */
@ResponseInfo(serviceId = 6, commandId = "27")
public class GrayConfigResponse extends BaseResponse {

    /**
     * Starts as an empty Property, so the getters never dereference null before parsing. parseBody
     * replaces it with the property read from the body.
     */
    private Property property = new Property();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        property = reader.readProperty();
        return null;
    }

    public long getTimestamp() {
        return property.getLong(1);
    }

    public long getTtl() {
        return property.getLong(2);
    }

    public boolean isMixStoreEnable() {
        return property.getInteger(3) == 1;
    }

    public boolean getAbtestIntervalFlag() {
        return property.getInteger(4) == 1;
    }

    public boolean getGrowDeviceEnable() {
        return property.getInteger(5) == 1;
    }
}
