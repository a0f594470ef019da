/*
 * Handles replies whose body carries nothing to read: parseBody consumes no bytes and returns
 * null, so only the base response data remains.
 */
package com.netease.nimlib.biz.response.misc2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(services = {3, 34}, command = {"3", "5", "13"})
public class EmptyResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader r) throws Exception {
        return null;
    }
}
