/*
 * Parses a notification on service 4, command 20, whose body is a string-to-long map followed by
 * one long sync time tag. The map is filled through StringLongMap, and its backing map is kept as
 * teamAck. Both values are logged with the status code when a header exists and are then exposed
 * through the getters. parseBody returns null.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.marshal.StringLongMap;

import java.util.Map;

@ResponseInfo(serviceId = 4, commandId = "20")
public class SuperSyncSessionNotify extends BaseResponse {
    private Map<String, Long> teamAck;
    private long syncTimetag;

    public SuperSyncSessionNotify() {
    }

    @Override
    public PacketReader parseBody(PacketReader bodyBuffer) {
        StringLongMap teamAckMap = new StringLongMap();
        // The map must be read before the long. Reading in any other order shifts every later
        // field in the buffer.
        bodyBuffer.readInto(teamAckMap);
        this.teamAck = teamAckMap.getMap();
        this.syncTimetag = bodyBuffer.readLong();
        Packet header = this.getHeader();
        if(header != null) {
            Logger.logInfo("************ SuperSyncSessionNotify begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "teamAck = " + this.teamAck);
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "syncTimetag = " + this.syncTimetag);
            Logger.logInfo("************ SuperSyncSessionNotify end ****************");
        }

        return null;
    }

    public Map<String, Long> getTeamAck() {
        return this.teamAck;
    }

    public long getSyncTimetag() {
        return this.syncTimetag;
    }
}
