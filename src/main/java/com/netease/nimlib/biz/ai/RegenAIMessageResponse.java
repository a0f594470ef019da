/*
 * Handles a reply with no body fields: parseBody reads nothing and, when a header is set, logs the
 * status code between banners whose text comes from getName.
 */
package com.netease.nimlib.biz.ai;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(service = 6, command = "40")
public class RegenAIMessageResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.printLine("************ " + getName() + " begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.printLine("************ " + getName() + " end ****************");
        }
        // Returns null without touching the reader.
        return null;
    }

    /**
     * Supplies the class name used in both log banners.
     */
    public String getName() {
        return "RegenAIMessageResponse";
    }
}
