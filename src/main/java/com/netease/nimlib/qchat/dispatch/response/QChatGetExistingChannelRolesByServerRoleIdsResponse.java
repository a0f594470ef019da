/*
 * Turns the reply to service 24, command 78 into channel role models. The body is a count followed
 * by that many property tables, and QChatChannelRoleImpl.fromPacket converts each one in wire
 * order. The packet is then logged with its status code, and callers read the list through
 * getItems.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatChannelRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelRole;

import java.util.ArrayList;
import java.util.List;

/**
 * 已加入频道的服务器身份组：频道身份组属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "78")
public class QChatGetExistingChannelRolesByServerRoleIdsResponse extends BaseResponse {

    /**
     * Only parseBody fills this list, so it stays empty until parsing has run; getItems returns
     * this same mutable list.
     */
    private final List<QChatChannelRole> items = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            items.add(QChatChannelRoleImpl.fromPacket(reader.readProperty()));
        }
        // The header can be null, so the log line is skipped in that case rather than
        // dereferencing it.
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetExistingChannelRolesByServerRoleIdsResponse code = " + getStatusCode());
        }
        return null;
    }

    public List<QChatChannelRole> getItems() {
        return items;
    }
}
