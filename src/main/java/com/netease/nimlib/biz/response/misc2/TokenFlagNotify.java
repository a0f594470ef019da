/*
 * Decodes a notification holding a string token followed by a boolean flag, reads them in that
 * order, and returns them through the two getters.
 */
package com.netease.nimlib.biz.response.misc2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * token且flag改变通知
 */
@ResponseInfo(services = {3, 34}, command = "105")
public class TokenFlagNotify extends BaseResponse {

    private String token;
    // Stays false until parseBody runs, as any unset boolean field does.
    private boolean flag;

    @Override
    public PacketReader parseBody(PacketReader r) throws Exception {
        // The token comes first on the wire, so the flag can only be read after it.
        token = r.readString();
        flag= r.readBoolean();
        return null;
    }

    public String getToken() {
        return token;
    }

    public boolean getFlag() {
        return flag;
    }
}
