/*
 * Reads nothing from the body: parseBody returns null without touching the reader, so callers get
 * only what the base response already holds.
 */
package com.netease.nimlib.v2.process.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 修改会话（服务 28，命令 3）与会话置顶（命令 4）的回包：只有结果码，没有包体。
 * 会话的变化由服务器随后发出的在线同步通知（动作 3、4）合入缓存并通知监听
 */
@ResponseInfo(service = 28, command = {"3", "4"})
public class ConversationAckResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) {
        return null;
    }
}
