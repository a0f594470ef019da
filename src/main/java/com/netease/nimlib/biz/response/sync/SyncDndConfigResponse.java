/*
 * Decodes a do-not-disturb settings notification for service 4, command 7. The body is a single
 * packed property, whose integer tags 1 to 6 are mapped onto a new DndSettings, followed by a long
 * time tag. When a header is present, the raw property is also logged.
 */
package com.netease.nimlib.biz.response.sync;

import com.netease.nimlib.biz.DndSettings;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

/**
 * 免打扰设置通知
 */
@ResponseInfo(service = 4, command = "7")
public class SyncDndConfigResponse extends BaseResponse {

    private DndSettings dndConfig;

    private long timeTag;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        dndConfig = new DndSettings();
        Property pathReader = PacketUtils.readPacket(reader);
        // Tag 1 counts as enabled only when it equals 2, while tag 2 counts as open only when it
        // equals 1; for example, a value of 1 under tag 1 gives false.
        dndConfig.setEnabled(pathReader.getInt(1) == 2);
        dndConfig.setOpen(pathReader.getInt(2) == 1);
        // Tags 3 and 4 give the start hour and minute, and tags 5 and 6 the end hour and minute,
        // copied unchanged.
        dndConfig.setStartHour(pathReader.getInt(3));
        dndConfig.setStartMinute(pathReader.getInt(4));
        dndConfig.setEndHour(pathReader.getInt(5));
        dndConfig.setEndMinute(pathReader.getInt(6));
        // The time tag follows the property record on the wire, so it has to be read after it.
        timeTag = reader.readLong();
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            Logger.logBanner("************ " + "SyncDndConfigResponse" + " begin ****************");
            Logger.log(packetHeader.getCmd(), packetHeader.getSubCmd(), "code = " + getStatusCode());
            Logger.log(packetHeader.getCmd(), packetHeader.getSubCmd(), "property", pathReader);
            Logger.logBanner("************ " + "SyncDndConfigResponse" + " end ****************");
        }
        return null;
    }

    public DndSettings getDndConfig() {
        return dndConfig;
    }

    public long getTimeTag() {
        return timeTag;
    }
}
