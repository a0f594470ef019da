/*
 * Reads the reply to a paged query for the users who reacted (24/99). super.parseBody reads the
 * cursor paging table. A count then gives how many user tables follow, and each table is mapped
 * field by field into a QChatCommentator.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.response.QChatGetByPageWithCursorResponse;
import com.netease.nimlib.sdk.qchat.model.QChatCommentator;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询表态人的回包：分页属性表（含分页标记与总数）+ 表态人属性表列表（tag 1 账号，2 昵称，3 头像，4 时间）
 */
@ResponseInfo(serviceId = 24, commandId = "99")
public class QChatGetCommentatorsResponse extends QChatGetByPageWithCursorResponse {

    private final List<QChatCommentator> items = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The paging table comes first in the stream, so it must be read before the count.
        super.parseBody(reader);
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            Property p = reader.readProperty();
            // The constructor takes tags 1, 2 and 3 as strings and tag 4 as a long, in that order,
            // so swapping arguments would move values into the wrong fields.
            items.add(new QChatCommentator(p.getString(1), p.getString(2), p.getString(3), p.getLong(4)));
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetCommentatorsResponse code = " + getStatusCode());
        }
        return null;
    }

    /**
     * Returns the list that parseBody filled, or an empty list if the count was 0.
     */
    public List<QChatCommentator> getItems() {
        return items;
    }
}
