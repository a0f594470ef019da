/*
 * Decodes a reply body holding one property record and keeps it for getItem.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

@ResponseInfo(serviceId = 6, commandId = "17")
public class ItemResponse extends BaseResponse
{
    private Property item;

    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        // The whole body is read as a single record; no count or other field is read before or
        // after it.
        item = PacketUtils.readValue(body);
        return null;
    }

    public Property getItem()
    {
        return item;
    }
}
