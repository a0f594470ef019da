/*
 * Writes the account as a plain string, followed by a one-entry property map that carries the
 * alias flag. Getters expose both inputs. The service number switches with the base class's V2
 * flag.
 */
package com.netease.nimlib.biz.request.friend;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 删除好友（服务 12，V2 为 35，命令 2）：账号，再是属性（tag 1 为是否同时删除备注，1 是）
 */
public class DeleteFriendRequest extends ProtocolRequest {

    private final String account;

    private final boolean deleteAlias;

    public DeleteFriendRequest(String account, boolean deleteAlias) {
        this.account = account;
        this.deleteAlias = deleteAlias;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.putString(account);
        Property property = new Property();
        // The boolean becomes an integer, so it is never omitted. For example, deleteAlias false
        // writes tag 1 = 0 and true writes tag 1 = 1.
        property.put(1, deleteAlias ? 1 : 0);
        writer.put(property);
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "deleteFriend", account + " " + deleteAlias);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return isV2() ? (byte) 35 : (byte) 12;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }

    public String getAccount() {
        return account;
    }

    /**
     * 是否同时删除备注
     */
    public boolean getAlias() {
        return deleteAlias;
    }
}
