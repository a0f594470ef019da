/*
 * Answers a team invitation. It packs the team id and the account, appends the reason only when
 * declining, and logs all fields. accept selects command 21 to accept or 22 to decline, so body
 * length and command id move together.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class ProcessInviteRequest extends ProtocolRequest {

    private String tid;
    private String account;
    private String reason;
    protected boolean accept;

    public ProcessInviteRequest(String tid, String account, String reason, boolean accept) {
        this.tid = tid;
        this.account = account;
        this.reason = reason;
        this.accept = accept;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packet = new PacketWriter();
        // The team id goes through putId while the account uses putString, so the two strings are
        // encoded by different writer methods.
        packet.putId(tid);
        packet.putString(account);
        // the reason is only sent when the invitation is declined
        if (!accept) {
            packet.putString(reason);
        }
        Logger.logLine("************ProcessInviteRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "tid = " + tid);
        Logger.logRequest(getServiceId(), getCommandId(), "account = " + account);
        Logger.logRequest(getServiceId(), getCommandId(), "accept = " + accept);
        // Logged for both outcomes, although only a decline puts it in the packet.
        Logger.logRequest(getServiceId(), getCommandId(), "reason = " + reason);
        Logger.logLine("************ ProcessInviteRequest end ******************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.teamServiceId(getServiceKey());
    }

    @Override
    public byte getCommandId() {
        if (accept) {
            return 21;
        } else {
            return 22;
        }
    }
}
