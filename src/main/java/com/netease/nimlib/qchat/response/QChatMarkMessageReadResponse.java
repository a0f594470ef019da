/*
 * Decodes the reply to marking a channel read. parseBody turns the single property table into a
 * QChatUnreadInfo.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatUnreadInfoImpl;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

/**
 * 标记频道已读的回包：更新后的未读信息属性表
 */
@ResponseInfo(serviceId = 24, commandId = "17")
public class QChatMarkMessageReadResponse extends BaseResponse {

    /**
     * Null until parseBody runs, then it holds the unread state the reply returned.
     */
    private QChatUnreadInfo unreadInfo;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The whole body is this one table.
        unreadInfo = QChatUnreadInfoImpl.fromProperty(reader.readProperty());
        // Logging is skipped when the header is null.
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatMarkMessageReadResponse code = " + getStatusCode());
        }
        return null;
    }

    public QChatUnreadInfo getUnreadInfo() {
        return unreadInfo;
    }
}
