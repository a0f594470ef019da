/*
 * Decodes the reply to adding a channel role. The body is read as a single property set and logged
 * with the status code when a header is present. It is then turned into a channel role model,
 * which callers read through the getter after parseBody has run.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatChannelRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelRole;

/**
 * 添加频道身份组回应
 */
@ResponseInfo(serviceType = 24, cmd = "65")
public class QChatAddChannelRoleResponse extends BaseResponse {

    /**
     * Stays null until parseBody runs. Afterwards it holds whatever the model factory built from
     * the body's property set.
     */
    private QChatChannelRole channelRole;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // The whole body is consumed as one property set, and this set feeds both the log and the
        // model below.
        Property property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatAddChannelRoleResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatAddChannelRoleResponse end ****************");
        }
        // The model is built after logging, so the raw set is already in the log even if building
        // the model throws out of parseBody.
        this.channelRole = QChatChannelRoleImpl.fromPacket(property);
        return null;
    }

    public QChatChannelRole getChannelRole() {
        return channelRole;
    }
}
