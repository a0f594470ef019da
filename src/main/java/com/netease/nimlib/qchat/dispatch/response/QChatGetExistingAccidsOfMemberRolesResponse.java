/*
 * Reads a reply that says, for each account asked about, whether it already has member-specific
 * permissions (24/79). The body layout is the same as the server-role check, so parseBody hands
 * its single property table to that class's readAccidMap.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.util.HashMap;
import java.util.Map;

/**
 * 一组账号是否已有成员定制权限：属性表，tag 为序号，值为 “账号、竖线、0 或 1”
 */
@ResponseInfo(serviceId = 24, commandId = "79")
public class QChatGetExistingAccidsOfMemberRolesResponse extends BaseResponse {

    private final Map<String, Boolean> items = new HashMap<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // This reuses the package-private parser, so any change to readAccidMap also changes how
        // this reply is read.
        QChatGetExistingAccidsInServerRoleResponse.readAccidMap(reader.readProperty(), items);
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetExistingAccidsOfMemberRolesResponse code = " + getStatusCode());
        }
        return null;
    }

    /**
     * Maps each account to true only when its flag was "1"; malformed entries are left out.
     */
    public Map<String, Boolean> getItems() {
        return items;
    }
}
