/*
 * Parses an int count followed by that many properties read with PacketUtils.readProperty, and
 * keeps them for getProperties. Registered for command 26 on services 7 and 30.
 */
package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 按会话的关键字检索（命令 26）回包：一页消息属性
 */
@ResponseInfo(service = {7, 30}, command = "26")
public class MsgPageResponse extends BaseResponse {

    // Null until parseBody runs. Afterwards it holds exactly count entries in wire order.
    private List<Property> properties;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int count = reader.readInt();
        properties = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            properties.add(PacketUtils.readProperty(reader));
        }
        return null;
    }

    public List<Property> getProperties() {
        return properties;
    }
}
