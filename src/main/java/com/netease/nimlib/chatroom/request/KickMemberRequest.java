/*
 * Builds a kick packet: the member account followed by a notify extension, both written as strings
 * in that order, then logged.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class KickMemberRequest extends RoomRequest {
    private String account;
    private String notifyExtension;

    /**
     * Both values are stored as given, with no emptiness check at construction.
     */
    public KickMemberRequest(String account, String notifyExtension) {
        super();
        this.account = account;
        this.notifyExtension = notifyExtension;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = new PacketWriter();
        packet.putString(account);
        // Unlike requests that skip an empty extension, this one writes notifyExtension
        // unconditionally. The second string field is therefore always part of the write sequence.
        packet.putString(notifyExtension);
        Logger.logLine("************ KickMemberRequest begin ****************");
        Logger.logField(getServiceId(), getCommandId(), "account = " + account);
        Logger.logField(getServiceId(), getCommandId(), "notifyExtension = " + notifyExtension);
        Logger.logLine("************ KickMemberRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 17;
    }
}
