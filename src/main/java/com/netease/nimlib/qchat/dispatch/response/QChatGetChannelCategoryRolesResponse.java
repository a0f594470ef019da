/*
 * Reads the reply listing roles in a channel category (24/86). The body has no paging table: a
 * count comes first, then that many property tables, each turned into a QChatChannelCategoryRole
 * by QChatChannelCategoryRoleImpl.fromPacket and appended in order.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatChannelCategoryRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryRole;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询频道分组身份组的回包：分组身份组属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "86")
public class QChatGetChannelCategoryRolesResponse extends BaseResponse {

    private final List<QChatChannelCategoryRole> items = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Because this class extends BaseResponse rather than QChatPageQueryResponse, the count is
        // read right away.
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            items.add(QChatChannelCategoryRoleImpl.fromPacket(reader.readProperty()));
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetChannelCategoryRolesResponse code = " + getStatusCode());
        }
        return null;
    }

    /**
     * Returns the list that parseBody filled; it is empty before parsing or when the count is 0.
     */
    public List<QChatChannelCategoryRole> getItems() {
        return items;
    }
}
