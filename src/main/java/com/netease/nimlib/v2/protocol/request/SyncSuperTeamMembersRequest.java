/*
 * Writes the count, then one team id and one time tag per pair in list order; the caller's list
 * reference is kept as given.
 */
package com.netease.nimlib.v2.protocol.request;

import android.util.Pair;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;

import java.util.List;

/**
 * 同步一批超大群的成员（服务 21，命令 113）：包体为 (群 id, 该群成员已同步到的时间标记) 的列表，先写条数
 */
public class SyncSuperTeamMembersRequest extends ProtocolRequest {

    private final List<Pair<String, Long>> teamTimeTags;

    public SyncSuperTeamMembersRequest(List<Pair<String, Long>> teamTimeTags) {
        this.teamTimeTags = teamTimeTags;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        // With an empty list, the body is only the count 0.
        writer.putInt(teamTimeTags.size());
        for (Pair<String, Long> item : teamTimeTags) {
            writer.putString(item.first);
            // A null time tag is sent as 0; for example, ("t1", null) writes t1 and then 0.
            writer.putLong(item.second == null ? 0 : item.second);
        }
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 21;
    }

    @Override
    public byte getCommandId() {
        return 113;
    }
}
