/*
 * Parses the reply on service 25, command 12 into a single property, logs the status code when a
 * header is present, and exposes the property through getResult.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

@ResponseInfo(
        serviceId = 25,
        commandId = "12"
)
public class QChatAutoSubscribeResponse extends BaseResponse {
    /**
     * Stays null until parseBody runs; its keys are not interpreted here, so callers read them
     * from the raw property.
     */
    private Property result = null;

    public QChatAutoSubscribeResponse() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The whole body is taken as one property, and nothing is read after it.
        this.result = PacketUtils.readProperty(reader);
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatAutoSubscribeResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.printLine("************ QChatAutoSubscribeResponse end ****************");
        }

        return null;
    }

    public Property getResult() {
        return this.result;
    }
}
