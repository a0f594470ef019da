/*
 * Reads the body of the reply to a team read-receipt request into a set of message client ids; the
 * test of this reply treats these ids as the messages whose receipt was not accepted.
 */
package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 群消息已读回执（命令 28）的回包：回执未成功的消息客户端 id（未列出的即已回执）
 */
@ResponseInfo(service = {8, 31}, command = "28")
public class TeamMsgAckResponse extends BaseResponse {

    private Set<String> messageClientIds;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        List<String> ids = PacketUtils.readStringList(reader);
        // Copying into a HashSet drops duplicate ids. A null list from the reader leaves the field
        // null rather than empty, so callers of the getter must check for null.
        messageClientIds = ids == null ? null : new HashSet<>(ids);
        return null;
    }

    public Set<String> getMessageClientIds() {
        return messageClientIds;
    }
}
