/*
 * Builds the paged message-history query for service 24, command 15. The prebuilt query table is
 * the whole body. includeLocalMessages is never written to the packet; it is only logged and
 * carried on the request object for whoever reads isIncludeLocalMessages. Both getters return the
 * constructor values unchanged.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;

/**
 * 分页查询频道的历史消息；includeLocalMessages 为 true 时回包与本地缓存的消息合并（24/15）
 */
public class QChatGetMessageHistoryRequest extends ProtocolRequest {

    private final Property paramJson;

    /**
     * A boxed Boolean, so it may be null; isIncludeLocalMessages passes that through, and a caller
     * that unboxes it needs a non-null value.
     */
    private final Boolean includeLocalMessages;

    public QChatGetMessageHistoryRequest(Property paramJson, Boolean includeLocalMessages) {
        this.paramJson = paramJson;
        this.includeLocalMessages = includeLocalMessages;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 15;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // Only paramJson goes on the wire; the flag logged below appears in the log but not in the
        // body.
        packetWriter.put(paramJson);
        Logger.logLine("************ QChatGetMessageHistoryRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "paramJson", paramJson);
        Logger.logRequest(getServiceId(), getCommandId(), "includeLocalMessages", includeLocalMessages);
        Logger.logLine("************ QChatGetMessageHistoryRequest end ****************");
        return packetWriter;
    }

    /**
     * 查询条件属性表（见 QChatProtocolTransfer.encodeGetMessageHistory）
     */
    public Property getParamJson() {
        return paramJson;
    }

    public Boolean isIncludeLocalMessages() {
        return includeLocalMessages;
    }
}
