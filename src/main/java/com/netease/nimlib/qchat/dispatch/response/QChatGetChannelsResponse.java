package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatChannelImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 ID 查询频道的回包：频道属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "51")
public class QChatGetChannelsResponse extends BaseResponse {

    private final List<QChatChannel> items = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            items.add(QChatChannelImpl.fromPacket(reader.readProperty()));
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetChannelsResponse code = " + getStatusCode());
        }
        return null;
    }

    public List<QChatChannel> getItems() {
        return items;
    }
}
