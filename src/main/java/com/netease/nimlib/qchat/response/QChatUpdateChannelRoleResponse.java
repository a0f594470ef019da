/*
 * Decodes the reply to updating a channel role. The body is read as one property set and logged
 * with the status code when a header is present. It is then converted into a channel role model,
 * which the getter returns once parseBody has run.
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
 * 更新频道身份组回应
 */
@ResponseInfo(serviceType = 24, cmd = "67")
public class QChatUpdateChannelRoleResponse extends BaseResponse {

    /**
     * Null before parseBody runs. Afterwards it holds the channel role the model factory built
     * from the body.
     */
    private QChatChannelRole channelRole;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // One property set forms the body, and the same set is both logged and converted.
        Property property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatUpdateChannelRoleResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatUpdateChannelRoleResponse end ****************");
        }
        // Conversion follows logging, so the raw set is already recorded if building the model
        // fails.
        this.channelRole = QChatChannelRoleImpl.fromPacket(property);
        return null;
    }

    public QChatChannelRole getChannelRole() {
        return channelRole;
    }
}
