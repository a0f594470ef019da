/*
 * Packs command 16, whose body is the account id list written with putStringList; the same list is
 * also logged as one field.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

import java.util.List;

/**
 * 按账号取成员（命令 16）：包体为账号列表
 */
public class GetMembersByIdsRequest extends RoomRequest {
    private final List<String> accountIds;

    public GetMembersByIdsRequest(List<String> accountIds) {
        // The list is kept by reference, so changes the caller makes before packRequest show up in
        // the packet.
        this.accountIds = accountIds;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = new PacketWriter();
        packet.putStringList(accountIds);
        Logger.logField(getServiceId(), getCommandId(), "accountIds = " + accountIds);
        return packet;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }
}
