/*
 * Registered for command 8 on services 8 and 31. parseBody reads nothing and, when a header is
 * present, logs only the status code between two banner lines before returning null.
 */
package com.netease.nimlib.biz.response.msg;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 离开群的回包，没有包体字段
 */
@ResponseInfo(service = {8, 31}, command = "8")
public class LeaveResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // Without a header the method logs nothing and still returns null.
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ LeaveResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProtocol("************ LeaveResponse end ****************");
        }
        return null;
    }
}
