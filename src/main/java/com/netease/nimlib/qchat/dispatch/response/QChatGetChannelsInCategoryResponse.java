package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatChannelCategoryImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询频道分组的回包（按 ID 与分页）：分页属性表（tag 1 是否还有，2 下页时间，3 分页标记）+ 分组属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = {"111", "113"})
public class QChatGetChannelsInCategoryResponse extends BaseResponse {

    private boolean hasMore;

    private long nextTimeTag;

    private String cursor;

    private final List<QChatChannelCategory> categories = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property page = reader.readProperty();
        hasMore = page.getInteger(1) == 1;
        nextTimeTag = page.getLong(2);
        cursor = page.getString(3);
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            categories.add(QChatChannelCategoryImpl.fromProperty(reader.readProperty()));
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetChannelsInCategoryResponse code = " + getStatusCode());
        }
        return null;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public long getNextTimeTag() {
        return nextTimeTag;
    }

    public String getCursor() {
        return cursor;
    }

    public List<QChatChannelCategory> getCategories() {
        return categories;
    }
}
