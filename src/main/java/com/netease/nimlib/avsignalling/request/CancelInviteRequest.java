/*
 * Builds the cancel-invite packet from an InviteParam in the constructor. Unlike accept, it also
 * carries the optional push settings.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.avsignalling.model.InviteParam;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;

/**
 * 取消邀请（服务 15，命令 7）：3 频道 id，11 被邀请者，12 邀请 id，9 自定义字段，21 是否存离线通知，13-16 推送设置
 */
public class CancelInviteRequest extends BaseRequest {

    /**
     * Filled once in the constructor and written as-is by packRequest.
     */
    private final Property packet = new Property();

    public CancelInviteRequest(InviteParam param) {
        packet.put(3, param.getChannelId());
        packet.put(11, param.getAccountId());
        packet.put(12, param.getRequestId());
        packet.put(9, param.getCustomInfo());
        // The boolean is sent as 1 or 0.
        packet.put(21, param.isOfflineEnabled() ? 1 : 0);
        V2NIMSignallingPushConfig pushConfig = param.getPushConfig();
        // Push tags 13 to 16 go together: all present when a config is given, all absent
        // otherwise.
        if (pushConfig != null) {
            packet.put(13, pushConfig.isPushEnabled() ? 1 : 0);
            packet.put(14, pushConfig.getPushTitle());
            packet.put(15, pushConfig.getPushContent());
            packet.put(16, pushConfig.getPushPayload());
        }
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(packet);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 15;
    }

    @Override
    public byte getCommandId() {
        return 7;
    }
}
