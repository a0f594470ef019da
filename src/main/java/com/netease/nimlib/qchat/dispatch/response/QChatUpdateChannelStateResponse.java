/*
 * Parses the reply to service 24, command 112. The body is a single property table, which
 * QChatChannelImpl.fromPacket converts into the channel that getChannel returns.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatChannelImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannel;

/**
 * 修改频道所属分组的回包：频道属性表
 */
@ResponseInfo(serviceId = 24, commandId = "112")
public class QChatUpdateChannelStateResponse extends BaseResponse {

    /**
     * Stays null until parseBody has run.
     */
    private QChatChannel channel;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        channel = QChatChannelImpl.fromPacket(reader.readProperty());
        // The header can be null, so the log line is skipped in that case.
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatUpdateChannelStateResponse code = " + getStatusCode());
        }
        return null;
    }

    public QChatChannel getChannel() {
        return channel;
    }
}
