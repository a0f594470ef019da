/*
 * Parses a session list as a count followed by that many properties, read in order into a new
 * list. The list is logged and exposed through getSessions.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表的回包：个数，随后为各会话信息（由 SessionListResponseHandler 转为最近联系人）
 */
public class SessionListResponse extends BaseResponse {

    private List<Property> sessions;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        int size = in.readInt();
        // The capacity is clamped at zero, so a negative count does not throw. For example, size
        // -1 gives an empty list and the loop below never runs.
        sessions = new ArrayList<>(Math.max(size, 0));
        for (int i = 0; i < size; i++) {
            // Reads one property per iteration. Each read must consume exactly one entry for the
            // next one to start at the right byte.
            sessions.add(PacketUtils.readProperty(in));
        }
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ SessionListResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketList(header.getServiceId(), header.getCommandId(), "sessions", sessions);
            Logger.logProtocol("************ SessionListResponse end ****************");
        }
        return null;
    }

    /**
     * Returns null if parseBody has not run yet.
     */
    public List<Property> getSessions() {
        return sessions;
    }
}
