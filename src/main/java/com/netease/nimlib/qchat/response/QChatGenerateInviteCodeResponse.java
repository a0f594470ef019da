/*
 * Reads the reply to generating an invite code on service 24, command 122 as one property. The
 * property is logged by string concatenation with the status code when a header is present, and
 * getInviteCode exposes it unchanged.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

@ResponseInfo(
        serviceId = 24,
        commandId = "122"
)
public class QChatGenerateInviteCodeResponse extends BaseResponse {
    /**
     * Raw property with the invite-code data; its tags are not decoded here, and it stays null
     * until parseBody runs.
     */
    private Property inviteCode;

    public QChatGenerateInviteCodeResponse() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        this.inviteCode = PacketUtils.readProperty(reader);
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatGenerateInviteCodeResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "property = " + this.inviteCode);
            Logger.printLine("************ QChatGenerateInviteCodeResponse end ****************");
        }

        return null;
    }

    public Property getInviteCode() {
        return this.inviteCode;
    }
}
