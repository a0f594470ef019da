/*
 * Decodes a reply that holds an int count followed by that many property records. The records are
 * stored as they are, without turning them into a model type. The list is logged when a header is
 * present, and getQuoteMessages exposes it afterwards.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(serviceId = 24 ,commandId = "103")
public class QuoteMessagesResponse extends BaseResponse {
    /**
     * Raw records in received order; null before parseBody runs.
     */
    private List<Property> quoteMessages;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int length = reader.readInt();
        // The list is presized to the count. A negative count makes the ArrayList constructor
        // throw IllegalArgumentException, while zero gives an empty list.
        quoteMessages = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            quoteMessages.add(PacketUtils.readProperty(reader));
        }
        PacketHeader header = getHeader();
        if (header != null) {
            com.netease.nimlib.log.Logger.logSection("************ QChatGetQuoteMessagesResponse begin ****************");
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "messageQuickCommentDetails", quoteMessages);
            com.netease.nimlib.log.Logger.logSection("************ QChatGetQuoteMessagesResponse end ****************");
        }
        return null;
    }

    public List<Property> getQuoteMessages() {
        return quoteMessages;
    }
}
