/*
 * Reads two replies, 24/111 and 24/113, into a list of channel categories. super.parseBody reads
 * the cursor-style paging table, then a count, then that many category tables, each turned into a
 * QChatChannelCategory by QChatChannelCategoryImpl.fromProperty. Both command IDs share this
 * layout, so one class handles both.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatChannelCategoryImpl;
import com.netease.nimlib.qchat.response.QChatGetByPageWithCursorResponse;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询频道分组的回包（按 ID 与分页）：分页属性表（tag 1 是否还有，2 下页时间，3 分页标记）+ 分组属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = {"111", "113"})
public class QChatGetChannelsInCategoryResponse extends QChatGetByPageWithCursorResponse {

    private final List<QChatChannelCategory> categories = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The paging table is read before the count, because it comes first in the body.
        super.parseBody(reader);
        // A count of 0 leaves categories empty, while a count of 2 reads two category tables.
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            categories.add(QChatChannelCategoryImpl.fromProperty(reader.readProperty()));
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetChannelsInCategoryResponse code = " + getStatusCode());
        }
        return null;
    }

    // Holds categories, not channels, whatever the class name suggests.
    public List<QChatChannelCategory> getCategories() {
        return categories;
    }
}
