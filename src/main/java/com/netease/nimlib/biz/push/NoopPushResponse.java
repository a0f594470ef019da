/*
 * Accepts a no-op push without reading any of its body; callers see only what BaseResponse holds,
 * such as the header.
 */
package com.netease.nimlib.biz.push;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * Noop 推送
 */
@ResponseInfo(service = 14, command = "5")
public class NoopPushResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        return null;
    }
}
