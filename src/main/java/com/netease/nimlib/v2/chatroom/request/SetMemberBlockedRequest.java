/*
 * Builds the request for service 36, command 39, which SetMemberBlockedResponse answers. Its body
 * has the same three-field layout as the banned request: the target account string, then the isSet
 * boolean, then the notification extension string, each also written to the log.
 */
package com.netease.nimlib.v2.chatroom.request;

import com.netease.nimlib.chatroom.request.RoomRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 设置聊天室成员拉黑请求
 */
public class SetMemberBlockedRequest extends RoomRequest {

    private String targetAccount;
    private boolean isSet;
    private String notifyExtension;

    public SetMemberBlockedRequest(String targetAccount, boolean isSet, String notifyExtension) {
        this.targetAccount = targetAccount;
        this.isSet = isSet;
        this.notifyExtension = notifyExtension;
    }

    @Override
    public PacketWriter packRequest() {
        // These writes define the field positions in the packet, so their order must stay as it
        // is; only the command id distinguishes this packet from the banned one.
        PacketWriter writer = new PacketWriter();
        writer.putString(targetAccount);
        writer.putBoolean(isSet);
        writer.putString(notifyExtension);

        Logger.info("************ V2SetChatroomMemberBlockedRequest begin ****************");
        Logger.logRequestField(getServiceId(), getCommandId(), "targetAccount = " + targetAccount);
        Logger.logRequestField(getServiceId(), getCommandId(), "isSet = " + isSet);
        Logger.logRequestField(getServiceId(), getCommandId(), "notifyExtension = " + notifyExtension);
        Logger.info("************ V2SetChatroomMemberBlockedRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return (byte) 36;
    }

    @Override
    public byte getCommandId() {
        return (byte) 39;
    }
}
