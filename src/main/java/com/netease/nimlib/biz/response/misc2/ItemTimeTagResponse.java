/*
 * Decodes a reply holding one Property record followed by a long time tag.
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
@ResponseInfo(services = {3, 34}, command = "115")
public class ItemTimeTagResponse extends BaseResponse {
    // These fields are package-private rather than private, so code in this package can read them
    // without the getters.
    Property item;
    long timeTag;

    @Override
    public PacketReader parseBody(PacketReader r) throws Exception {
        // The property comes first on the wire, so it must be read before the tag.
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
