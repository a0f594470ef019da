/*
 * Builds the request that asks for the quick comments of a set of messages, under service 24
 * command 103. All payload encoding is delegated to QChatProtocolTransfer.encodeGetQuickComments,
 * so this class only fixes the two ids, packs the one encoded unit and logs the parameter.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;
import com.netease.nimlib.sdk.qchat.param.QChatGetQuickCommentsParam;

/**
 * 查询一组消息的快捷评论（24/103）
 */
public class QChatGetQuickCommentsRequest extends ProtocolRequest {

    private final QChatGetQuickCommentsParam param;

    public QChatGetQuickCommentsRequest(QChatGetQuickCommentsParam param) {
        this.param = param;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 103;
    }

    @Override
    public PacketWriter packRequest() {
        // The encoded parameter is the only unit written, and the layout of the message list lives
        // entirely in the transfer helper.
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(QChatProtocolTransfer.encodeGetQuickComments(param));
        Logger.logLine("************ QChatGetQuickCommentsRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "param", param);
        Logger.logLine("************ QChatGetQuickCommentsRequest end ****************");
        return packetWriter;
    }
}
