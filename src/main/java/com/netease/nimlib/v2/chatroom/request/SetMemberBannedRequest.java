/*
 * Builds the request for service 36, command 40, which SetMemberBannedResponse answers.
 * packRequest writes three fields in a fixed order and logs each one: the target account as a
 * string, the isSet flag as a boolean, then the notification extension as a string.
 */
package com.netease.nimlib.v2.chatroom.request;

import com.netease.nimlib.chatroom.request.RoomRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 设置聊天室成员禁言请求
 */
public class SetMemberBannedRequest extends RoomRequest {

    private String targetAccount;
    private boolean isSet;
    private String notifyExtension;

    public SetMemberBannedRequest(String targetAccount, boolean isSet, String notifyExtension) {
        this.targetAccount = targetAccount;
        this.isSet = isSet;
        this.notifyExtension = notifyExtension;
    }

    @Override
    public PacketWriter packRequest() {
        // The write order is the packet layout the receiver decodes, so reordering these three
        // calls would misalign every field.
        PacketWriter writer = new PacketWriter();
        writer.putString(targetAccount);
        writer.putBoolean(isSet);
        writer.putString(notifyExtension);

        Logger.info("************ V2SetChatroomMemberBannedRequest begin ****************");
        Logger.logRequestField(getServiceId(), getCommandId(), "targetAccount = " + targetAccount);
        Logger.logRequestField(getServiceId(), getCommandId(), "isSet = " + isSet);
        Logger.logRequestField(getServiceId(), getCommandId(), "notifyExtension = " + notifyExtension);
        Logger.info("************ V2SetChatroomMemberBannedRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return (byte) 36;
    }

    @Override
    public byte getCommandId() {
        return (byte) 40;
    }
}
