/*
 * One class serves seven team commands (12 to 15, 18, 21 and 22) on services 8 and 31. Parsing
 * reads no bytes and logs the status code between banners only when a header is present.
 */
package com.netease.nimlib.biz.response.msg;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 群设置类请求（解散、申请入群及其处理、转让、处理邀请等）的回包，没有包体字段
 */
@ResponseInfo(service = {8, 31}, command = {"12", "13", "14", "15", "18", "21", "22"})
public class SettingsResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // The log text is the same for every command handled here. Only the service and command
        // ids from the header tell them apart.
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ SettingsResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProtocol("************ SettingsResponse end ****************");
        }
        return null;
    }
}
