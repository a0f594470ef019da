package com.netease.nimlib.push.protocol.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 本地构造的失败回包：只有包头（其中的结果码即失败原因），没有包体，用于请求未能发出时代替服务器的回包
 */
public class ErrorResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        return null;
    }
}
