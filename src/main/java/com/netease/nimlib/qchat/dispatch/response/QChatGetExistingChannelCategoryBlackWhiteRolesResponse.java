/*
 * Turns the reply to service 24, command 117 into server role models. The body is a count followed
 * by that many property tables, and QChatServerRoleImpl.parse converts each one in wire order. The
 * packet is then logged with its status code, and callers read the list through getItems.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatServerRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.util.ArrayList;
import java.util.List;

/**
 * 在频道分组黑白名单中的身份组：身份组属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "117")
public class QChatGetExistingChannelCategoryBlackWhiteRolesResponse extends BaseResponse {

    /**
     * Only parseBody fills this list, so it stays empty until parsing has run; getItems returns
     * this same mutable list.
     */
    private final List<QChatServerRole> items = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            items.add(QChatServerRoleImpl.parse(reader.readProperty()));
        }
        // The header can be null, so the log line is skipped in that case rather than
        // dereferencing it.
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetExistingChannelCategoryBlackWhiteRolesResponse code = " + getStatusCode());
        }
        return null;
    }

    public List<QChatServerRole> getItems() {
        return items;
    }
}
