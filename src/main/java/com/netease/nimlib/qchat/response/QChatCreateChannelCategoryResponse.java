/*
 * Parses the reply to creating a channel category on service 24, command 109. One property is read
 * and logged with the status code when a header is present. It is then converted into a channel
 * category model through QChatChannelCategoryImpl.fromProperty.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatChannelCategoryImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

@ResponseInfo(
        serviceId = 24,
        commandId = "109"
)
public class QChatCreateChannelCategoryResponse extends BaseResponse {
    /**
     * Null until parseBody has run; after that it holds whatever the conversion returned.
     */
    private QChatChannelCategory channelCategory;

    public QChatCreateChannelCategoryResponse() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = PacketUtils.readProperty(reader);
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatCreateChannelCategoryResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.printLine("************ QChatCreateChannelCategoryResponse end ****************");
        }

        // Conversion happens after logging, so the raw property is recorded even if building the
        // model fails.
        this.channelCategory = QChatChannelCategoryImpl.fromProperty(property);
        return null;
    }

    public QChatChannelCategory getChannelCategory() {
        return this.channelCategory;
    }
}
