/*
 * Sends push and do-not-disturb settings to service 24, command 29. packRequest reads the
 * QChatPushConfig out of the stored member state and turns it into one property table. Two flags
 * are always written, and three optional fields are written only when set. The full member state
 * is logged and returned by getMemberState.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatMemberState;
import com.netease.nimlib.sdk.qchat.model.QChatPushConfig;

/**
 * 修改推送免打扰设置：属性表 tag 1 推送不显示详情，2 是否免打扰，3 开始时间，4 结束时间，5 推送范围（24/29）
 */
public class QChatUpdateMemberStateRequest extends ProtocolRequest {

    private final QChatMemberState memberState;

    public QChatUpdateMemberStateRequest(QChatMemberState memberState) {
        this.memberState = memberState;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 29;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // memberState and its push config must both be non-null; otherwise the calls below throw
        // NullPointerException.
        QChatPushConfig config = memberState.getPushConfig();
        Property property = new Property();
        property.put(1, config.isPushShowNoDetail() ? 1 : 0);
        property.put(2, config.isNoDisturbOpen() ? 1 : 0);
        // Tags 3, 4 and 5 are left out when null, so the body carries only the fields that are
        // set. For example, with do-not-disturb on, no times and no push type, the table holds
        // just tag 1 and tag 2 = 1.
        if (config.getStartNoDisturbTime() != null) {
            property.put(3, config.getStartNoDisturbTime());
        }
        if (config.getStopNoDisturbTime() != null) {
            property.put(4, config.getStopNoDisturbTime());
        }
        if (config.getPushMsgType() != null) {
            property.put(5, config.getPushMsgType().getValue());
        }
        packetWriter.put(property);
        Logger.logLine("************ QChatUpdateMemberStateRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "memberState", memberState);
        Logger.logLine("************ QChatUpdateMemberStateRequest end ****************");
        return packetWriter;
    }

    public QChatMemberState getMemberState() {
        return memberState;
    }
}
