/*
 * Decodes a sticky-top session sync for service 4, command 23. The body holds a timestamp, a
 * changed flag and, only when the flag is set, a count of packed records, each turned into a
 * StickTopSessionInfoImpl. When a header is present, the decoded fields are logged; callers read
 * them afterwards through the getters.
 */
package com.netease.nimlib.biz.response.sync;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.session.StickTopSessionInfoImpl;

import java.util.ArrayList;

/**
 * 会话置顶同步
 */
@ResponseInfo(service = 4, command = "23")
public class SyncStickTopSessionResponse extends BaseResponse {

    private long timestamp;

    private boolean changed;

    private ArrayList<StickTopSessionInfo> infoList;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        timestamp = reader.readLong();
        changed = reader.readBoolean();
        // When nothing changed the body carries no list, so an empty list is stored rather than
        // null, and getInfoList can be iterated without a null check.
        if (!changed) {
            infoList = new ArrayList<>(0);
        } else {
            // The count here comes from PacketUtils.readCount, unlike the readInt used for counts
            // in the other responses.
            int count = PacketUtils.readCount(reader);
            infoList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                Property infoReader = PacketUtils.readPacket(reader);
                // Each record's property is handed to the implementation constructor, which builds
                // the info object from it.
                StickTopSessionInfoImpl stickTopSessionInfo = new StickTopSessionInfoImpl(infoReader);
                infoList.add(stickTopSessionInfo);
            }
        }
        // The log shows the timestamp and flag even when the list is empty.
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            Logger.logBanner("************ " + "SyncStickTopSessionResponse" + " begin ****************");
            Logger.log(packetHeader.getCmd(), packetHeader.getSubCmd(), "code = " + getStatusCode());
            Logger.log(packetHeader.getCmd(), packetHeader.getSubCmd(), "timestamp = " + timestamp);
            Logger.log(packetHeader.getCmd(), packetHeader.getSubCmd(), "changed = " + changed);
            Logger.log(packetHeader.getCmd(), packetHeader.getSubCmd(), "infoList", infoList);
            Logger.logBanner("************ " + "SyncStickTopSessionResponse" + " end ****************");
        }
        return null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isChanged() {
        return changed;
    }

    public ArrayList<StickTopSessionInfo> getInfoList() {
        return infoList;
    }
}
