/*
 * Sends a team-service search query, command 24: a numeric team id, a time window, a keyword, a
 * limit and a reverse flag. These are written in that order as three longs, a string, an int and a
 * boolean, then logged one per line.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class SearchRoamingTeamMsgRequest extends ProtocolRequest {

    /**
     * Here the team id is a long written with putLong, whereas the other team requests take a
     * String id through putId.
     */
    private long tid;
    private long fromTime;
    private long endTime;
    private String keyword;
    private int limit;
    private boolean reverse;
    
    public SearchRoamingTeamMsgRequest(long tid, long fromTime, long endTime, String keyword, int limit, boolean reverse) {
        this.tid = tid;
        this.fromTime = fromTime;
        this.endTime = endTime;
        this.keyword = keyword;
        this.limit = limit;
        this.reverse = reverse;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packet = new PacketWriter();
        // Field order is the wire format; reordering these writes changes what the receiver reads.
        packet.putLong(tid);
        packet.putLong(fromTime);
        packet.putLong(endTime);
        packet.putString(keyword);
        // limit and reverse are passed through without checks, so a zero or negative limit reaches
        // the packet as given.
        packet.putInt(limit);
        packet.putBoolean(reverse);
        Logger.logLine("************SearchRoamingTeamMsgRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "tid = " + tid);
        Logger.logRequest(getServiceId(), getCommandId(), "fromTime = " + fromTime);
        Logger.logRequest(getServiceId(), getCommandId(), "endTime = " + endTime);
        Logger.logRequest(getServiceId(), getCommandId(), "keyword = " + keyword);
        Logger.logRequest(getServiceId(), getCommandId(), "limit = " + limit);
        Logger.logRequest(getServiceId(), getCommandId(), "reverse = " + reverse);
        Logger.logLine("************ SearchRoamingTeamMsgRequest end ******************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.teamServiceId(getServiceKey());
    }

    @Override
    public byte getCommandId() {
        return 24;
    }
}
