/*
 * Parses the reply to a session-tag request. It reads nothing from the reader, and when a header
 * is present it logs only the status code between begin and end marker lines.
 */
package com.netease.nimlib.biz.response.msg;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 会话标记类通知的回包，没有包体字段
 */
public class TagResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        PacketHeader header = getHeader();
        // The header can be missing. In that case nothing is logged and the method still returns
        // null.
        if (header != null) {
            Logger.logProtocol("************ TagResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProtocol("************ TagResponse end ****************");
        }
        return null;
    }
}
