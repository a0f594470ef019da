/*
 * Decodes the reply to a visitor leaving servers. parseBody reads the IDs of servers that could
 * not be left as strings and converts each one to a long.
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
 * 游客离开服务器的回包：离开失败的服务器 ID 列表
 */
@ResponseInfo(serviceId = 25, commandId = "11")
public class QChatLeaveServerAsVisitorResponse extends BaseResponse {

    /**
     * Filled in place by parseBody. It stays empty when every leave succeeded.
     */
    private final List<Long> failedIds = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // IDs arrive as decimal strings. If an entry is not numeric, Long.parseLong throws
        // NumberFormatException, which leaves parseBody.
        for (String id : PacketUtils.readStringList(reader)) {
            failedIds.add(Long.parseLong(id));
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatLeaveServerAsVisitorResponse code = " + getStatusCode());
        }
        return null;
    }

    /**
     * 离开失败的服务器 ID
     */
    public List<Long> getServiceIds() {
        // Returns the list of failed server IDs, despite the getter's name.
        return failedIds;
    }
}
