/*
 * Decodes a reply made of a counted list of Property records followed by one long time tag. The
 * fields are read in that wire order, so the tag is only read once the whole list has been
 * consumed.
 */
package com.netease.nimlib.biz.response.misc2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 带时间标签的属性列表
 */
@ResponseInfo(services = {3, 34}, command = "8")
public class ItemListWithTimeTag extends BaseResponse {

    private List<Property> items;
    private long timeTag;

    @Override
    public PacketReader parseBody(PacketReader r) throws Exception {
        int num = r.readInt();
        // A fresh list is made on each parse, and a count of zero leaves it empty.
        items = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            items.add(PacketUtils.readProperty(r));
        }

        // Read after the last property, because reading it earlier would take bytes that belong to
        // the list.
        timeTag = r.readLong();
        return null;
    }

    public List<Property> getItems() {
        return items;
    }

    public long getTimeTag() {
        return timeTag;
    }
}
