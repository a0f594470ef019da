/*
 * Registers a response for services 3 and 34, command 1, whose body parsing reads nothing from the
 * reader and returns null.
 */
package com.netease.nimlib.biz.response.fallback;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 空包。
 */
@ResponseInfo(service = {3, 34}, command = "1")
public class PlaceholderPacket extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        return null;
    }
}
