/*
 * Builds a member setting packet: account, option, set flag, level and notify extension, written
 * as raw fields in that order, then each one logged.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class SetRoomMemberRequest extends RoomRequest {
    private String account;
    private int option;
    private boolean isSet;
    private int level;
    private String notifyExtension;

    /**
     * The last parameter, ext, is stored as notifyExtension; no value is validated.
     */
    public SetRoomMemberRequest(String account, int option, boolean isSet, int level, String ext) {
        super();
        this.account = account;
        this.option = option;
        this.isSet = isSet;
        this.level = level;
        this.notifyExtension = ext;
    }

    @Override
    public PacketWriter packRequest() {
        // The order of these writes (string, int, boolean, int, string) is the packet layout.
        // Inserting or moving a field changes the meaning of every field after it.
        PacketWriter packet = new PacketWriter();
        packet.putString(account);
        packet.putInt(option);
        packet.putBoolean(isSet);
        packet.putInt(level);
        // Written with no emptiness check, so the extension field is always present, unlike
        // requests that leave out an empty extension.
        packet.putString(notifyExtension);
        Logger.logLine("************ SetRoomMemberRequest begin ****************");
        Logger.logField(getServiceId(), getCommandId(), "account = " + account);
        Logger.logField(getServiceId(), getCommandId(), "option = " + option);
        Logger.logField(getServiceId(), getCommandId(), "isSet = " + isSet);
        Logger.logField(getServiceId(), getCommandId(), "level = " + level);
        Logger.logField(getServiceId(), getCommandId(), "notifyExtension = " + notifyExtension);
        Logger.logLine("************ SetRoomMemberRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 11;
    }
}
