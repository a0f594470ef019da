/*
 * Holds a server push on service 25, command 13 that carries two property lists, read back to back
 * from the body and exposed through the two getters. The base response class supplies the header
 * and status code used in the log block. Both lists stay null until parseBody has run.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.List;

@ResponseInfo(
        serviceId = 25,
        commandId = "13"
)
public class QChatAutoSubscribeNotify extends BaseResponse {
    /**
     * Filled by the first list in the body; the order of the two reads matters because the reader
     * is consumed in sequence.
     */
    private List<Property> subscribeList = null;
    private List<Property> unsubscribeList = null;

    public QChatAutoSubscribeNotify() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        this.subscribeList = PacketUtils.readPropertyList(reader);
        this.unsubscribeList = PacketUtils.readPropertyList(reader);
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatAutoSubscribeNotify begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.printLine("************ QChatAutoSubscribeNotify end ****************");
        }

        return null;
    }

    public List<Property> getSubscribeList() {
        return this.subscribeList;
    }

    public List<Property> getUnsubscribeList() {
        return this.unsubscribeList;
    }
}
