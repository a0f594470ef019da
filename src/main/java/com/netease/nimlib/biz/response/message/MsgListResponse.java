/*
 * Reads an int count, then that many properties, into the list returned by getProperties. One
 * class serves commands 6 and 27 on services 7 and 30.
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
 * 消息列表回包（历史消息命令 6，按时间的关键字检索命令 27）：消息属性的列表
 */
@ResponseInfo(service = {7, 30}, command = {"6", "27"})
public class MsgListResponse extends BaseResponse {

    private List<Property> properties;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The count comes from a plain readInt, so 0 gives an empty list. A negative count would
        // make the ArrayList constructor throw IllegalArgumentException.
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
