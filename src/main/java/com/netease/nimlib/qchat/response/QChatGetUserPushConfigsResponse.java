/*
 * Decodes the reply to a push-config query into a list of per-scope push settings. parseBody reads
 * a count and then that many property tables, turning each one into a QChatUserPushConfig that
 * getUserPushConfigs exposes.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;
import com.netease.nimlib.sdk.qchat.model.QChatUserPushConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询推送配置的回包：配置属性表列表（tag 1 服务器 ID，2 频道 ID，3 分组 ID，4 推送范围）
 */
@ResponseInfo(serviceId = 24, commandId = "107")
public class QChatGetUserPushConfigsResponse extends BaseResponse {

    /**
     * Filled in place by parseBody, one entry per table in wire order. It is empty until parsing
     * runs, or when the count is 0.
     */
    private final List<QChatUserPushConfig> userPushConfigs = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The count comes first on the wire, and exactly that many property tables follow it. For
        // example, a count of 2 yields two configs.
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            Property p = reader.readProperty();
            // The three IDs are read as longs and the scope as an integer, which
            // QChatPushMsgType.typeOfValue maps to its enum.
            userPushConfigs.add(new QChatUserPushConfig(p.getLong(1), p.getLong(2), p.getLong(3), QChatPushMsgType.typeOfValue(p.getInteger(4))));
        }
        // The header can be null, so the log line is written only when service and command IDs are
        // available.
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetUserPushConfigsResponse code = " + getStatusCode());
        }
        return null;
    }

    public List<QChatUserPushConfig> getUserPushConfigs() {
        return userPushConfigs;
    }
}
