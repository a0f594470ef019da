/*
 * Parses a server mark-read push on service 25. One property is read and logged with the status
 * code when a header exists. Key 1 is unpacked from a JSON array string into server ids, and key 3
 * is read as the mark-read time. Failures while unpacking the ids are logged and do not stop the
 * time from being read.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 频道未读：服务器标记已读通知
 */
@ResponseInfo(serviceId = 25, commandId = "6")
public class QChatServerMarkReadNotify extends BaseResponse {

    /**
     * Created empty before unpacking, so it is not null once parseBody returns; on a parse failure
     * it keeps the ids added before the error.
     */
    private List<Long> successServerIds;

    private long markReadTime;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = PacketUtils.readProperty(reader);

        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatServerMarkReadNotify begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatServerMarkReadNotify end ****************");
        }

        successServerIds = new ArrayList<>();
        try {
            String successServerIdsString = property.getString(1);
            JSONArray serverIdsArray = new JSONArray(successServerIdsString);
            for (int index = 0; index < serverIdsArray.length(); index++) {
                // optLong yields 0 for an entry that is not a number, so for example ["10","x"]
                // gives [10, 0].
                successServerIds.add(serverIdsArray.optLong(index));
            }
        } catch (Exception exception) {
            Logger.error("QChatServerMarkReadNotify get successServerIds error " + exception, exception);
        }


        markReadTime = property.getLong(3);

        return null;
    }

    public List<Long> getSuccessServerIds() {
        return successServerIds;
    }

    public long getMarkReadTime() {
        return markReadTime;
    }
}
