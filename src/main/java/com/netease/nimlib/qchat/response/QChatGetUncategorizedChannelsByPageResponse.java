/*
 * Parses one page of uncategorized channels, bound to service 25, command 18. The superclass
 * parses its part of the body first. Then a count is read, followed by that many channel property
 * tables, each converted with QChatChannelImpl.fromPacket.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatChannelImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询未分组频道的回包：分页属性表（含分页标记）+ 频道属性表列表
 */
@ResponseInfo(serviceId = 25, commandId = "18")
public class QChatGetUncategorizedChannelsByPageResponse extends QChatGetByPageWithCursorResponse {

    /**
     * Appended to and never cleared, so a second parseBody call would add to the existing entries.
     */
    private final List<QChatChannel> channels = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Must run before readCount so the reader is already past the superclass's part of the
        // body.
        super.parseBody(reader);
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            channels.add(QChatChannelImpl.fromPacket(reader.readProperty()));
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetUncategorizedChannelsByPageResponse code = " + getStatusCode());
        }
        return null;
    }

    public List<QChatChannel> getChannels() {
        return channels;
    }
}
