/*
 * Builds an invite request that is filled in through setters rather than a constructor. toPacket
 * writes the team id, the account list, postscript and customInfo in that order, then logs each
 * one. The service id is the team service id from ProtocolCodec, and the command id is 5.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.List;

public class InviteMemberRequest extends ProtocolRequest {
    private String teamId;
    private List<String> accounts;
    private String postscript;
    private String customInfo;

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        writer.putString(teamId);
        PacketUtils.putList(writer, accounts);
        // postscript and customInfo are written with putText, while teamId uses putString.
        writer.putText(postscript);
        // customInfo is non-null here only if setCustomInfo ran; if that setter was never called,
        // the field is still null.
        writer.putText(customInfo);
        Logger.logProtocol("************InviteMemberRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "tid = " + teamId);
        Logger.logRequest(getServiceId(), getCommandId(), "accounts = " + accounts);
        Logger.logRequest(getServiceId(), getCommandId(), "postscript = " + postscript);
        Logger.logRequest(getServiceId(), getCommandId(), "customInfo = " + customInfo);
        Logger.logProtocol("************ InviteMemberRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setAccounts(List<String> accounts) {
        this.accounts = accounts;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    /**
     * Null is stored as the empty string, so after this call customInfo is never null. postscript
     * gets no such handling in its setter.
     */
    public void setCustomInfo(String customInfo) {
        if (customInfo == null) {
            this.customInfo = "";
        } else {
            this.customInfo = customInfo;
        }
    }

    @Override
    public byte getCommandId() {
        return 5;
    }
}
