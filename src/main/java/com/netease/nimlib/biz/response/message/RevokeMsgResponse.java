/*
 * Registered for command 13 on services 7 and 30. parseBody reads no bytes and returns null,
 * leaving only the header's status code.
 */
package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 撤回消息（SendMessageRequest，命令 13）的回包：结果由包头的结果码说明，包体不读
 */
@ResponseInfo(service = {7, 30}, command = "13")
public class RevokeMsgResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        return null;
    }
}
