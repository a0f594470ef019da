/*
 * Decodes the reply to kicking other logged-in clients. parseBody reads a string list of device
 * IDs from the body.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 踢掉其他端的回包：被踢端的设备 ID 列表
 */
@ResponseInfo(serviceId = 24, commandId = "6")
public class QChatKickOtherClientsResponse extends BaseResponse {

    /**
     * Starts as an empty list so the getter never returns null before parsing. parseBody replaces
     * it with the list that PacketUtils returns.
     */
    private List<String> deviceIds = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The whole body is this single string list.
        deviceIds = PacketUtils.readStringList(reader);
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatKickOtherClientsResponse code = " + getStatusCode());
        }
        return null;
    }

    public List<String> getDeviceIds() {
        return deviceIds;
    }
}
