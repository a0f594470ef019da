/*
 * Answers a team join application. It packs the team id and the applicant account, adds the reason
 * only on rejection, and logs every field. The pass flag picks the command, 14 to approve and 15
 * to reject, so the body layout and the command id vary together.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class ProcessApplyRequest extends ProtocolRequest {

    private String tid;
    private String account;
    private String reason;
    /**
     * Protected and mutable; because both the body and getCommandId read it, a change after
     * packing would make them disagree.
     */
    protected boolean pass;

    public ProcessApplyRequest(String tid, String account, String reason, boolean pass) {
        this.tid = tid;
        this.account = account;
        this.reason = reason;
        this.pass = pass;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packet = new PacketWriter();
        packet.putId(tid);
        packet.putString(account);
        // the reason is only sent when the application is rejected
        if (!pass) {
            packet.putString(reason);
        }
        Logger.logLine("************ProcessApplyRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "tid = " + tid);
        Logger.logRequest(getServiceId(), getCommandId(), "account = " + account);
        Logger.logRequest(getServiceId(), getCommandId(), "pass = " + pass);
        // The reason is logged even on approval, when it was not written to the packet.
        Logger.logRequest(getServiceId(), getCommandId(), "reason = " + reason);
        Logger.logLine("************ ProcessApplyRequest end ******************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.teamServiceId(getServiceKey());
    }

    @Override
    public byte getCommandId() {
        if (pass) {
            return 14;
        } else {
            return 15;
        }
    }
}
