/*
 * Builds a misc-service request, command 7, that sends a list of account ids. The users and keys
 * lists are only stored and handed back by getters. toPacket writes accounts alone and logs them
 * between banner lines.
 */
package com.netease.nimlib.biz.misc;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.user.UserInfo;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.List;

public class GetUserInfoRequest extends ProtocolRequest {
    
    private final List<String> accounts;
    private final List<com.netease.nimlib.user.UserInfo> users;
    private final List<String> keys;

    public GetUserInfoRequest(List<String> accounts) {
        // The single-list form leaves users and keys null, so callers of getUsers and getKeys must
        // handle null.
        this(accounts, null, null);
    }
    
    public GetUserInfoRequest(List<String> accounts, List<com.netease.nimlib.user.UserInfo> users, List<String> keys) {
        this.accounts = accounts;
        this.users = users;
        this.keys = keys;
    }
    
    @Override
    public PacketWriter toPacket() {
        PacketWriter packet = new PacketWriter();
        // PacketUtils writes the whole list in one call; how an empty or null list is encoded is
        // left to that helper.
        PacketUtils.putStringList(packet, accounts);
        Logger.logLine("************ GetUserInfoRequest begin ****************");
        // The accounts are logged after they are packed, inside begin and end banner lines that
        // group the entry in the log.
        Logger.logRequestField(getServiceId(), getCommandId(), "accounts", accounts);
        Logger.logLine("************ GetUserInfoRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.miscServiceId(getServiceKey());
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    public List<String> getKeys() {
        return keys;
    }

    @Override
    public byte getCommandId() {
        return 7;
    }
}
