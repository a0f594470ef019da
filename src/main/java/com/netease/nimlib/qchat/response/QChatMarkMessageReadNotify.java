/*
 * Decodes the notice sent when another client marks a channel read. parseBody turns the single
 * property table into a QChatUnreadInfo.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatUnreadInfoImpl;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

/**
 * 其他端标记频道已读的通知：未读信息属性表
 */
@ResponseInfo(serviceId = 24, commandId = "16")
public class QChatMarkMessageReadNotify extends BaseResponse {

    /**
     * Null until parseBody runs. It is built by QChatUnreadInfoImpl.fromProperty.
     */
    private QChatUnreadInfo unreadInfo;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The body is exactly one property table.
        unreadInfo = QChatUnreadInfoImpl.fromProperty(reader.readProperty());
        // Logging is skipped when the header is null.
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatMarkMessageReadNotify code = " + getStatusCode());
        }
        return null;
    }

    public QChatUnreadInfo getUnreadInfo() {
        return unreadInfo;
    }
}
