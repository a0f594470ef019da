/*
 * Decodes offline-message syncs for service 4, commands 4, 9 and 17, into a list of packed
 * properties. When logging is enabled and a header is present, it logs them. It then sorts the
 * list in place by the long under tag 7, ascending, which is the order getMessages returns.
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
 * 同步离线消息
 */
@ResponseInfo(service = 4, command = {"4", "9", "17"})
public class SyncUnreadMsgResponse extends BaseResponse {

    private List<Property> messages;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int size = reader.readInt();
        messages = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            messages.add(PacketUtils.readPacket(reader));
        }
        PacketHeader packetHeader = getHeader();
        // Unlike the other responses here, this also checks Logger.isEnabled, so the log strings
        // for a possibly large list are not built when logging is off.
        if (packetHeader != null && Logger.isEnabled()) {
            Logger.logBanner("************ " + "SyncUnreadMsgResponse" + " begin ****************");
            Logger.log(packetHeader.getCmd(), packetHeader.getSubCmd(), "code = " + getStatusCode());
            Logger.log(packetHeader.getCmd(), packetHeader.getSubCmd(), "size = " + size);
            Logger.log(packetHeader.getCmd(), packetHeader.getSubCmd(), "property list", messages);
            Logger.logBanner("************ " + "SyncUnreadMsgResponse" + " end ****************");
        }
        // Sorting runs after logging, so the log keeps arrival order.
        sortUnreadMessages(messages);
        return null;
    }

    public List<Property> getMessages() {
        return messages;
    }

    private void sortUnreadMessages(List<Property> messages) {
        Collections.sort(messages, (lhs, rhs) -> {
            long lhsMsgTime = lhs.getLong(7);
            long rhsMsgTime = rhs.getLong(7);
            // The sign of the difference decides the order, e.g. 1000 minus 400 is 600, giving 1,
            // so the 400 record comes first; a tie returns 0 and the stable sort keeps arrival
            // order.
            long middleMsgTime = lhsMsgTime - rhsMsgTime;
            if (middleMsgTime == 0) {
                return 0;
            } else {
                return middleMsgTime > 0 ? 1 : -1;
            }
        });
    }
}
