/*
 * Reads the body of the add-channel-category-role reply as one property, logs it with the status
 * code when a header is present, and builds a channel category role from it that callers fetch
 * through getRole.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatChannelCategoryRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryRole;

/**
 * 添加频道分组角色响应
 */
@ResponseInfo(serviceId = 24, commandId = "83")
public class QChatAddChannelCategoryRoleResponse extends BaseResponse {

    /**
     * Set only by parseBody, so it stays null until the body has been parsed.
     */
    private QChatChannelCategoryRole role;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The property is read before logging, so the logged value is exactly the one the role is
        // built from.
        Property property = PacketUtils.readProperty(reader);

        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatAddChannelCategoryRoleResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatAddChannelCategoryRoleResponse end ****************");
        }
        role = QChatChannelCategoryRoleImpl.fromPacket(property);

        return null;
    }

    public QChatChannelCategoryRole getRole() {
        return role;
    }
}
