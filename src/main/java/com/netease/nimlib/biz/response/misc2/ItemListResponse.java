/*
 * Decodes a reply holding a count followed by that many Property records, which are kept in wire
 * order and returned by getItems.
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
 * 属性列表回复
 */
@ResponseInfo(services = {3, 34}, command = "16")
public class ItemListResponse extends BaseResponse {

    // Null until parseBody runs, and each call replaces it with a new list.
    private List<Property> items;

    @Override
    public PacketReader parseBody(PacketReader r) throws Exception {
        // A count of zero or below skips the loop and leaves an empty list.
        int num = r.readInt();
        items = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            items.add(PacketUtils.readProperty(r));
        }
        
        return null;
    }

    public List<Property> getItems() {
        return items;
    }
}
