/*
 * Handles a reply whose body has no fields to read: parseBody takes nothing from the reader and,
 * when a header is present, only logs the status code between banner lines.
 */
package com.netease.nimlib.biz.ai;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * One class serves both service ids 6 and 29 under command 35.
 */
@ResponseInfo(service = {6, 29}, command = "35")
public class AIAgentChatResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.printLine("************ AIAgentChatResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.printLine("************ AIAgentChatResponse end ****************");
        }
        return null;
    }
}
