/*
 * Reads the reply listing member-specific permissions in a channel category (24/90). It extends
 * BaseResponse instead of the paging base, so the body starts directly with a count. That many
 * property tables follow, each turned into a QChatMemberRole by QChatMemberRoleImpl.fromPacket.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatMemberRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询频道分组成员定制权限的回包：成员权限属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "90")
public class QChatGetChannelCategoryMemberRolesResponse extends BaseResponse {

    private final List<QChatMemberRole> items = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // No paging table is read before this, so the count is the first item in the body.
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            items.add(QChatMemberRoleImpl.fromPacket(reader.readProperty()));
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetChannelCategoryMemberRolesResponse code = " + getStatusCode());
        }
        return null;
    }

    /**
     * The list is empty if the count was 0, and it is returned without copying.
     */
    public List<QChatMemberRole> getItems() {
        return items;
    }
}
