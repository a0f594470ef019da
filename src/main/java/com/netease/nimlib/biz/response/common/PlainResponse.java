/*
 * Registered for service 24, command 7. parseBody reads no bytes and returns null, so the response
 * carries nothing beyond its header.
 */
package com.netease.nimlib.biz.response.common;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 没有包体的应答：圈组长连接上报前后台状态（24/7）的回包，只说明连接仍在
 */
@ResponseInfo(serviceId = 24, commandId = "7")
public class PlainResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        return null;
    }
}
