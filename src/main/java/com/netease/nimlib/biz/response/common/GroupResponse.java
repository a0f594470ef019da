/*
 * Fills a list with properties from the body: a count from readCount, then each property read by
 * the reader itself.
 */
package com.netease.nimlib.biz.response.common;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 包体为属性列表（int 个数 + 逐项属性）的回包
 */
public class GroupResponse extends BaseResponse {

    /**
     * Created eagerly, so getItems returns an empty list rather than null before parsing. Each
     * parseBody call appends to this same list.
     */
    protected List<Property> items = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            items.add(reader.readProperty());
        }
        return null;
    }

    public List<Property> getItems() {
        return items;
    }
}
