/*
 * Registered for service 24, command 8. parseBody consumes no bytes and returns null, so the
 * outcome lies only in the header's result code.
 */
package com.netease.nimlib.biz.response.common;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 服务端对客户端状态上报（24/8，登录后上报推送设备信息）的确认，只带结果码；不登记 handler，由发出请求的任务处理
 */
@ResponseInfo(serviceId = 24, commandId = "8")
public class AckResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        return null;
    }
}
