/*
 * Decodes the reply to updating a channel category role. The body is read as one property set and
 * logged with the status code when a header exists. It is then converted into a category role
 * model, which callers fetch through the getter after parseBody.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatChannelCategoryRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryRole;

/**
 * 更新频道分组身份组回应
 */
@ResponseInfo(serviceType = 24, cmd = "85")
public class QChatUpdateChannelCategoryRoleResponse extends BaseResponse {

    /**
     * Null until parseBody runs. Afterwards it holds the category role built from the body.
     */
    private QChatChannelCategoryRole categoryRole;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // The single property set read here feeds both the log and the model.
        Property property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatUpdateChannelCategoryRoleResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatUpdateChannelCategoryRoleResponse end ****************");
        }
        // Building the model after logging keeps the raw set in the log even if conversion throws.
        this.categoryRole = QChatChannelCategoryRoleImpl.fromPacket(property);
        return null;
    }

    public QChatChannelCategoryRole getCategoryRole() {
        return categoryRole;
    }
}
