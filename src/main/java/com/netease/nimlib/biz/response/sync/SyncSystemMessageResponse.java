/*
 * Decodes a system-notification sync for service 4, command 6 into a list of packed properties.
 * When a header is present, it logs them. It then sorts the list in place by the long stored under
 * tag 0, so getMessages returns them in ascending order of that value.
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
import java.util.Collections;
import java.util.List;

/**
 * 同步系统通知
 */
@ResponseInfo(service = 4, command = "6")
public class SyncSystemMessageResponse extends BaseResponse {

    private List<Property> messages;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int size = reader.readInt();
        messages = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            messages.add(PacketUtils.readPacket(reader));
        }
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            Logger.logBanner("************ " + "SyncSystemMessageResponse" + " begin ****************");
            Logger.log(packetHeader.getCmd(), packetHeader.getSubCmd(), "code = " + getStatusCode());
            Logger.log(packetHeader.getCmd(), packetHeader.getSubCmd(), "msgs", messages);
            Logger.logBanner("************ " + "SyncSystemMessageResponse" + " end ****************");
        }
        // Sorting happens after logging, so the log shows the records in arrival order.
        sortMessages(messages);
        return null;
    }

    public List<Property> getMessages() {
        return messages;
    }

    private void sortMessages(List<Property> messages) {
        Collections.sort(messages, (lhs, rhs) -> {
            long lhsTime = lhs.getLong(0);
            long rhsTime = rhs.getLong(0);
            if (lhsTime == rhsTime) {
                return 0;
            } else {
                // Equal times return 0, and Collections.sort is stable, so records with the same
                // time keep arrival order; otherwise the sign decides, e.g. 500 against 300 gives
                // 1 and places 300 first.
                return lhsTime - rhsTime > 0 ? 1 : -1;
            }
        });
    }
}
