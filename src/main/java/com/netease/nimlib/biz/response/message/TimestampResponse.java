/*
 * Reads a single long from the body into timestamp. Because the field is a primitive long,
 * getTimestamp returns 0 if parseBody has not run.
 */
package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 只带一个服务器时间戳的回包（清空会话历史消息，命令 12）
 */
@ResponseInfo(service = {7, 30}, command = "12")
public class TimestampResponse extends BaseResponse {

    private long timestamp;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        timestamp = reader.readLong();
        return null;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
