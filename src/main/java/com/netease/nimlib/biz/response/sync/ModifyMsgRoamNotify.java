/*
 * Decodes a notification for service 4, command 27 that carries a list of packed properties
 * followed by a long time tag. When a header is present, it then logs the decoded values between
 * banner lines. The wire layout fixes the read order: count, then the records, then the tag.
 * getTypeName supplies the banner label, and a subclass overrides it so the same parsing serves
 * another command.
 */
package com.netease.nimlib.biz.response.sync;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改消息漫游属性时的通知
 */
@ResponseInfo(service = 4, command = "27")
public class ModifyMsgRoamNotify extends BaseResponse {

    private List<Property> properties;

    private long timeTag;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // property count
        int count = reader.readInt();
        properties = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            properties.add((PacketUtils.readPacket(reader)));
        }
        // time tag
        timeTag = reader.readLong();
        // Logging is skipped when no header is attached; the fields are already filled by then, so
        // the parsed result does not depend on it.
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            Logger.logBanner("************ " + getTypeName() + " " + "begin ****************");
            Logger.log(packetHeader.getCmd(), packetHeader.getSubCmd(), "code = " + getStatusCode());
            Logger.log(packetHeader.getCmd(), packetHeader.getSubCmd(), "size = " + count);
            Logger.log(packetHeader.getCmd(), packetHeader.getSubCmd(), "property list", properties);
            Logger.log(packetHeader.getCmd(), packetHeader.getSubCmd(), "timeTag = " + timeTag);
            Logger.logBanner("************ " + getTypeName() + " " + "end ****************");
        }
        return null;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public long getTimeTag() {
        return timeTag;
    }

    /**
     * Read only by the log banners in parseBody; subclasses override it to label their own output.
     */
    public String getTypeName() {
        return "ModifyMsgRoamNotify";
    }
}
