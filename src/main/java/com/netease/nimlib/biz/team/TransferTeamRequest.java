/*
 * Sends command 18 on the team service with a team id, a target account and a quit flag, written
 * in that order and then logged. Unlike the apply and invite requests, quit does not change the
 * command id, and the body always has all three fields.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class TransferTeamRequest extends ProtocolRequest {

    private String tid;
    private String account;
    private boolean quit;

    public TransferTeamRequest(String tid, String account, boolean quit) {
        this.tid = tid;
        this.account = account;
        this.quit = quit;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packet = new PacketWriter();
        packet.putId(tid);
        packet.putString(account);
        // quit is written unconditionally, so the body length is the same whether it is true or
        // false.
        packet.putBoolean(quit);
        Logger.logLine("************TransferTeamRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "tid = " + tid);
        Logger.logRequest(getServiceId(), getCommandId(), "account = " + account);
        Logger.logRequest(getServiceId(), getCommandId(), "quit = " + quit);
        Logger.logLine("************ TransferTeamRequest end ******************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.teamServiceId(getServiceKey());
    }

    public String getTid() {
        return tid;
    }

    public String getAccount() {
        return account;
    }

    public boolean isQuit() {
        return quit;
    }

    @Override
    public byte getCommandId() {
        return 18;
    }
}
