/*
 * Decodes the reply to inviting accounts into a server. parseBody reads two property tables in a
 * fixed order: first the result table with the failed and banned account lists, then the invite
 * record. It stores both for the getters.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.InviteApplyMemberInfo;
import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyServerMemberInfo;
import com.netease.nimlib.session.ExtensionCodec;

import java.util.List;

/**
 * 邀请他人加入服务器的回包：属性表 tag 1 失败账号（JSON），2 被封禁账号（JSON），另附邀请信息属性表
 */
@ResponseInfo(serviceId = 24, commandId = "36")
public class QChatInviteServerMembersResponse extends BaseResponse {

    /**
     * Stays null until parseBody runs. It is then decoded from the JSON text in tag 1.
     */
    private List<String> failedAccids;

    private List<String> bannedAccids;

    private QChatInviteApplyServerMemberInfo inviteServerMemberInfo;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The first table must be read before the invite record, because both are read one after
        // the other from the same reader.
        Property property = reader.readProperty();
        failedAccids = ExtensionCodec.decodeList(property.getString(1));
        bannedAccids = ExtensionCodec.decodeList(property.getString(2));
        // The second table is handed whole to InviteApplyMemberInfo.parse to build the invite
        // details.
        inviteServerMemberInfo = InviteApplyMemberInfo.parse(reader.readProperty());
        // Logging is skipped when no header is attached.
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatInviteServerMembersResponse code = " + getStatusCode());
        }
        return null;
    }

    public List<String> getFailedAccids() {
        return failedAccids;
    }

    public List<String> getBannedAccids() {
        return bannedAccids;
    }

    public QChatInviteApplyServerMemberInfo getInviteServerMemberInfo() {
        return inviteServerMemberInfo;
    }
}
