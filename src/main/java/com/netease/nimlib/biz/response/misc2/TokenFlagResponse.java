/*
 * Decodes a reply made of a string token and then a boolean flag, which parseBody reads in that
 * order and the getters return.
 */
package com.netease.nimlib.biz.response.misc2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * token和flag属性回复
 */
@ResponseInfo(services = {3, 34}, command = "103")
public class TokenFlagResponse extends BaseResponse {

    // Null before parsing, and after parsing it holds whatever readString produced.
    private String token;
    private boolean flag;

    @Override
    public PacketReader parseBody(PacketReader r) throws Exception {
        token = r.readString();
        // Read second because the flag follows the token in the body.
        flag = r.readBoolean();
        return null;
    }

    public String getToken() {
        return token;
    }

    public boolean getFlag() {
        return flag;
    }
}
