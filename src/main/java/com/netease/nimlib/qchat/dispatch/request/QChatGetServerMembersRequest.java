/*
 * Builds a lookup of specific server members, with one property table per pair of server ID and
 * account, all written as a single list under service 24 command 46. Each pair becomes tag 1
 * holding the server ID and tag 3 holding the account, and tag 2 is not used.
 */
package com.netease.nimlib.qchat.dispatch.request;

import android.util.Pair;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 按服务器 ID 与账号查询服务器成员：每项为属性表（tag 1 服务器 ID，3 账号）（24/46）
 */
public class QChatGetServerMembersRequest extends ProtocolRequest {

    private final List<Pair<Long, String>> serverIdAccidPairs;

    public QChatGetServerMembersRequest(List<Pair<Long, String>> serverIdAccidPairs) {
        this.serverIdAccidPairs = serverIdAccidPairs;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 46;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        List<Property> items = new ArrayList<>();
        // A null list is treated like an empty one, so a list unit is always written. Example: the
        // pairs (100, "a") and (200, "b") give two tables, {1:100, 3:"a"} and {1:200, 3:"b"}, in
        // input order.
        if (serverIdAccidPairs != null) {
            for (Pair<Long, String> pair : serverIdAccidPairs) {
                Property item = new Property();
                item.put(1, pair.first);
                item.put(3, pair.second);
                items.add(item);
            }
        }
        packetWriter.put(items);
        Logger.logLine("************ QChatGetServerMembersRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "serverIdAccidPairs", serverIdAccidPairs);
        Logger.logLine("************ QChatGetServerMembersRequest end ****************");
        return packetWriter;
    }
}
