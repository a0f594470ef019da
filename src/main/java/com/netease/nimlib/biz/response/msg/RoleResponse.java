/*
 * One class serves commands 16 and 17 on services 8 and 31. parseBody reads no body, logs the
 * status code between banners when a header is set, and returns null.
 */
package com.netease.nimlib.biz.response.msg;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 设置或取消管理员的回包，没有包体字段
 */
@ResponseInfo(service = {8, 31}, command = {"16", "17"})
public class RoleResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // No header means no log lines; the result still lies in the status code.
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ RoleResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProtocol("************ RoleResponse end ****************");
        }
        return null;
    }
}
