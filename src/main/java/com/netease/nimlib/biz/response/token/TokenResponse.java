/*
 * Parses a token reply for commands 1 and 4. When the body is non-empty it reads a property and
 * takes its string at tag 1, and otherwise the token stays null.
 */
package com.netease.nimlib.biz.response.token;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 附件下载 token 的回包：属性表 tag 1 为 token（申请使用 token 的回包为空）
 */
@ResponseInfo(serviceId = 6, commandId = {"1", "4"})
public class TokenResponse extends BaseResponse {

    private String token;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Checking available() first means an empty body gives a null token instead of attempting
        // a property read.
        token = reader.available() > 0 ? reader.readProperty().getString(1) : null;
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "TokenResponse code = " + getStatusCode());
        }
        return null;
    }

    public String getToken() {
        return token;
    }
}
