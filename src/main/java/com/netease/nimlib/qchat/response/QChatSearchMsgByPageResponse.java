/*
 * Parses a paged message-search reply. After the cursor-paging parent reads from the body, an int
 * count gives how many message properties follow. Each property is converted to a message for
 * callers, while the raw properties go into a separate local list used only for logging with the
 * status code.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页搜索消息响应
 */
@ResponseInfo(serviceId = 24, commandId = "94")
public class QChatSearchMsgByPageResponse extends QChatGetByPageWithCursorResponse {
    private List<QChatMessage> messages;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        super.parseBody(reader);

        // Number of message properties that follow; a value of 0 or less reads none and leaves
        // messages empty.
        int votedAccountsSize = reader.readInt();

        // Lives only for the log call, so the log shows the raw properties rather than the
        // converted messages.
        List<Property> msgList = new ArrayList<>();
        messages = new ArrayList<>();
        for (int i = 0; i < votedAccountsSize; i++) {
            Property votedAccountProperty = PacketUtils.readProperty(reader);
            msgList.add(votedAccountProperty);
            messages.add(QChatMessageImpl.fromProperty(votedAccountProperty));
        }

        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatSearchMsgByPageResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "msgList", msgList);
            Logger.log("************ QChatSearchMsgByPageResponse end ****************");
        }

        return null;
    }

    public List<QChatMessage> getMessages() {
        return messages;
    }
}
