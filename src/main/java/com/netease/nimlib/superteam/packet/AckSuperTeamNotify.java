/*
 * Parses a notify carrying a team id and a time value, keeps both for the getters, and logs them
 * with the status code when a header is present.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(service = {21, 32}, command = "125")
public class AckSuperTeamNotify extends BaseResponse {
    private String teamId;
    private long time;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // The team id arrives as a long and is kept as its decimal string, so 123 becomes "123";
        // the two longs must be read in this order.
        teamId = String.valueOf(in.readLong());
        time = in.readLong();

        // A missing header only skips logging, and parsing still completes.
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ AckSuperTeamNotify begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "tid = " + teamId);
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "time = " + time);
            Logger.logProtocol("************ AckSuperTeamNotify end ****************");
        }
        return null;
    }

    public String getTeamId() {
        return teamId;
    }

    public long getTime() {
        return time;
    }
}
