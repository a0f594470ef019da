/*
 * Reads the reply to a paged channel query (24/52). super.parseBody reads the paging table first;
 * then a count is read, and that many channel property tables are turned into QChatChannel objects
 * by QChatChannelImpl.fromPacket.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatChannelImpl;
import com.netease.nimlib.qchat.response.QChatPageQueryResponse;
import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询频道的回包：分页属性表 + 频道属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "52")
public class QChatGetChannelsByPageResponse extends QChatPageQueryResponse {

    private final List<QChatChannel> items = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // This must run before readCount, because the paging table comes first in the sequential
        // reader.
        super.parseBody(reader);
        // For a count of 0, items stays empty; for a count of 5, five tables are read in order.
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            items.add(QChatChannelImpl.fromPacket(reader.readProperty()));
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetChannelsByPageResponse code = " + getStatusCode());
        }
        return null;
    }

    /**
     * Returns the list built by parseBody directly.
     */
    public List<QChatChannel> getItems() {
        return items;
    }
}
