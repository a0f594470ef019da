/*
 * Packs a call request from a CallExParam in the constructor and leaves out optional tags whose
 * values are absent. packRequest writes the prepared Property.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.avsignalling.model.CallExParam;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;

/**
 * 呼叫（服务 15，命令 16，与 V2 的 CallRequest 字段相同）：1 类型，11 被呼叫方，12 邀请 id，2 频道名，7 频道扩展字段，
 * 20 服务器扩展字段，21 是否存离线通知，23 uid（有值时），13-16 推送设置（有值时）
 */
public class CallExRequest extends BaseRequest {

    private final Property packet = new Property();

    public CallExRequest(CallExParam param) {
        // A null type leaves tag 1 out instead of failing on getValue.
        if (param.getType() != null) {
            packet.put(1, param.getType().getValue());
        }
        packet.put(11, param.getAccountId());
        packet.put(12, param.getRequestId());
        packet.put(2, param.getChannelName());
        packet.put(7, param.getChannelExt());
        packet.put(20, param.getServerExtension());
        packet.put(21, param.isOfflineEnabled() ? 1 : 0);
        // The uid is boxed here; tag 23 is written only when it is set, as a long.
        if (param.getUid() != null) {
            packet.put(23, param.getUid().longValue());
        }
        V2NIMSignallingPushConfig pushConfig = param.getPushConfig();
        // Without a push config, tags 13 to 16 are all left out; with one, all four are written,
        // with the enabled flag as 1 or 0.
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
        return 16;
    }
}
