/*
 * Registers service 15 commands 3 through 10, each with the "#2" suffix, and leaves their bodies
 * unread: parseBody returns null without consuming anything.
 */
package com.netease.nimlib.avsignalling.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

/*
 * 用于接收无业务处理的服务码
 */
@ResponseInfo(services = {15}, commands = {"3#2", "5#2", "6#2", "7#2", "8#2", "9#2", "10#2"})
public class UnhandledResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        return null;
    }
}
