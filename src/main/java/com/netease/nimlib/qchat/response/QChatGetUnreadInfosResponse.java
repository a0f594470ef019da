/*
 * Parses unread information for channels, bound to service 24, command 27. parseBody reads a
 * count, then that many property tables, converting each with QChatUnreadInfoImpl.fromProperty
 * into the list that getUnreadInfos returns.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatUnreadInfoImpl;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询频道未读信息的回包：未读信息属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "27")
public class QChatGetUnreadInfosResponse extends BaseResponse {

    private final List<QChatUnreadInfo> unreadInfos = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // A count of 0 skips the loop and leaves the list empty; entries keep the order in which
        // they arrive.
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            unreadInfos.add(QChatUnreadInfoImpl.fromProperty(reader.readProperty()));
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetUnreadInfosResponse code = " + getStatusCode());
        }
        return null;
    }

    public List<QChatUnreadInfo> getUnreadInfos() {
        return unreadInfos;
    }
}
