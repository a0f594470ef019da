/*
 * Decodes the body of service 4, command 13 as one packed property followed by a long time tag,
 * read in that order and exposed through the getters.
 */
package com.netease.nimlib.biz.response.sync;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

@ResponseInfo(service = 4, command = "13")
public class TimeTaggedPropertyResponse extends BaseResponse {

    /**
     * Package-private, so classes in this package can read it directly as well as through
     * getProperty.
     */
    Property property;

    long timeTag;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        property = PacketUtils.readPacket(reader);
        timeTag = reader.readLong();
        return null;
    }

    public Property getProperty() {
        return property;
    }

    public long getTimeTag() {
        return timeTag;
    }
}
