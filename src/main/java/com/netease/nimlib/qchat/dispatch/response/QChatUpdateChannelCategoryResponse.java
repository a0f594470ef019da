/*
 * Parses the reply to service 24, command 121. The body is a single property table, which
 * QChatChannelCategoryImpl.fromProperty converts into the updated category that getChannelCategory
 * returns.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatChannelCategoryImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

/**
 * 修改频道分组的回包：分组属性表
 */
@ResponseInfo(serviceId = 24, commandId = "121")
public class QChatUpdateChannelCategoryResponse extends BaseResponse {

    /**
     * Stays null until parseBody has run.
     */
    private QChatChannelCategory channelCategory;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        channelCategory = QChatChannelCategoryImpl.fromProperty(reader.readProperty());
        // The header can be null, so the log line is skipped in that case.
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatUpdateChannelCategoryResponse code = " + getStatusCode());
        }
        return null;
    }

    public QChatChannelCategory getChannelCategory() {
        return channelCategory;
    }
}
