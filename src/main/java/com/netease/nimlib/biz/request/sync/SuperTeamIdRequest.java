/*
 * Has no fixed routing. The service and command bytes start at 0 and take whatever setCmd and
 * setSubCmd store, so both setters and setTeamIds must run before toPacket.
 */
package com.netease.nimlib.biz.request.sync;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;

import java.util.List;

/**
 * 按群 ID 列表同步：服务号、命令号由调用方设置，包体为群 ID 列表
 */
public class SuperTeamIdRequest extends ProtocolRequest {

    /**
     * Returned as the service number; 0 until setCmd runs.
     */
    private byte cmd;
    /**
     * Returned as the command number; 0 until setSubCmd runs.
     */
    private byte subCmd;
    private List<Long> teamIds;

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        // PacketUtils.putList decides how the list and its length are written. The log shows the
        // list through its toString.
        PacketUtils.putList(writer, teamIds);
        Logger.logRequest(getServiceId(), getCommandId(), "teamIds = " + teamIds);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return cmd;
    }

    @Override
    public byte getCommandId() {
        return subCmd;
    }

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    public void setSubCmd(byte subCmd) {
        this.subCmd = subCmd;
    }

    public void setTeamIds(List<Long> teamIds) {
        this.teamIds = teamIds;
    }
}
