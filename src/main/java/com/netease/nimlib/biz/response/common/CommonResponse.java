/*
 * Reads a size-prefixed list of properties from the body and keeps it for getItems. When a header
 * is present, it also logs the list under the header's service and command ids.
 */
package com.netease.nimlib.biz.response.common;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 包体为一组属性的通用回包：个数，再是各个属性；子类只给出对应的服务号与命令号
 */
public class CommonResponse extends BaseResponse {

    private List<Property> items;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // readSize gives the element count, and each property follows in wire order. A count of 0
        // gives an empty, non-null list.
        int size = reader.readSize();
        items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            items.add(PacketUtils.readProperty(reader));
        }
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocolProperty(header.getServiceId(), header.getCommandId(), "items", items);
        }
        return null;
    }

    /**
     * 回包中的属性；没有包体时为 null
     */
    public List<Property> getItems() {
        return items;
    }
}
