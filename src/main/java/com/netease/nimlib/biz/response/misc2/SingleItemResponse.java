/*
 * Decodes a reply carrying exactly one Property record, reads it through PacketUtils.readProperty,
 * and exposes it through getItem.
 */
package com.netease.nimlib.biz.response.misc2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 单独属性回复
 */
@ResponseInfo(services = {3, 34}, command = "110")
public class SingleItemResponse extends BaseResponse {
    // Null until parseBody runs, and each parse replaces it.
    private Property item;

    @Override
    public PacketReader parseBody(PacketReader r) throws Exception {
        // Nothing is read after the property, so any trailing bytes in the body stay unread.
        item = PacketUtils.readProperty(r);
        return null;
    }
    
    public Property getItem() {
        return item;
    }
}
