/*
 * Decodes a reply made of a single Property record and then a long time tag, reads them in that
 * order, and exposes them through getters.
 */
package com.netease.nimlib.biz.response.misc2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 带时间标签的单个属性
 */
@ResponseInfo(services = {3, 34}, command = "109")
public class ItemWithTimeTag extends BaseResponse {
    private Property item;
    // Stays zero until parseBody has read it.
    private long timeTag;

    @Override
    public PacketReader parseBody(PacketReader r) throws Exception {
        // Order matters here: the tag follows the property, so swapping these two reads would
        // misalign the stream.
        item = PacketUtils.readProperty(r);
        timeTag = r.readLong();
        return null;
    }

    public Property getItem() {
        return item;
    }

    public long getTimeTag() {
        return timeTag;
    }
}
