/*
 * Parses the responses to commands 5 and 6. Type 5 carries a list of failed accounts before the
 * time tag, while type 6 carries only the time tag and leaves the failed accounts null.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(service = {21, 32}, command = {"5", "6"})
public class SuperUpdateMemberResponse extends BaseResponse {
    private long timeTag;
    private List<String> failedAccounts;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // For type 5 the list must be read first, because the time tag follows it in that body.
        if (getType() == 5) {
            this.failedAccounts = PacketUtils.readStringList(in);
        }
        timeTag = in.readLong();
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ SuperUpdateMemberResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "timetag = " + timeTag);
            Logger.logPacketList(header.getServiceId(), header.getCommandId(), "failedAccounts", failedAccounts);
            Logger.logProtocol("************ SuperUpdateMemberResponse end ****************");
        }
        return null;
    }

    public long getTimeTag() {
        return this.timeTag;
    }

    public ArrayList<String> getFailedAccounts() {
        // Returns a fresh copy, so callers cannot change the parsed list, or null when none was
        // read, as for type 6.
        return this.failedAccounts == null ? null : new ArrayList(this.failedAccounts);
    }

    @Override
    protected boolean needsAck() {
        // An ack is reported as needed only for type 5 with status 813.
        return this.getType() == 5 && this.getStatusCode() == 813;
    }
}
