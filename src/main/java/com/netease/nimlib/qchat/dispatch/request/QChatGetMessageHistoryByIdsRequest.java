/*
 * Asks for specific messages by writing a table with the server and channel IDs, then a list with
 * one property table per message reference. The list is always written, so both body elements are
 * present on every call. The parameter stays available through a getter for code that handles the
 * reply.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryByIdsParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 按消息 ID 查询历史消息：属性表 tag 1 服务器 ID，2 频道 ID，另附引用列表（每项：tag 3 发送者，7 时间，13 uuid，14 服务端 ID）（24/18）
 */
public class QChatGetMessageHistoryByIdsRequest extends ProtocolRequest {

    private final QChatGetMessageHistoryByIdsParam param;

    public QChatGetMessageHistoryByIdsRequest(QChatGetMessageHistoryByIdsParam param) {
        this.param = param;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 18;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        property.put(1, param.getServerId());
        property.put(2, param.getChannelId());
        // The server and channel table goes first, and the list of references always follows it.
        packetWriter.put(property);
        List<Property> refers = new ArrayList<>();
        // With a null reference list the loop is skipped, and an empty list is still written, so
        // the body shape does not change.
        if (param.getMessageReferList() != null) {
            for (QChatMessageRefer refer : param.getMessageReferList()) {
                // Null entries are dropped silently, so a list holding [refA, null, refB] yields
                // two items and the packed list can be shorter than the input.
                if (refer == null) {
                    continue;
                }
                // Each item pairs sender, time, uuid and server message ID under fixed tags 3, 7,
                // 13 and 14. The same tag numbers are used for each message in the thread-info
                // request.
                Property item = new Property();
                item.put(3, refer.getFromAccount());
                item.put(7, refer.getTime());
                item.put(13, refer.getUuid());
                item.put(14, refer.getMsgIdServer());
                refers.add(item);
            }
        }
        packetWriter.put(refers);
        Logger.logLine("************ QChatGetMessageHistoryByIdsRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "param", param);
        Logger.logLine("************ QChatGetMessageHistoryByIdsRequest end ****************");
        return packetWriter;
    }

    /**
     * Returns the same parameter that packRequest used, so the reply handler can read the server,
     * channel and references that were requested.
     */
    public QChatGetMessageHistoryByIdsParam getParam() {
        return param;
    }
}
