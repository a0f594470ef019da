/*
 * Reads two string lists back to back with PacketUtils.readStringList. The first is kept as
 * ackAccounts and the second as unAckAccounts.
 */
package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.util.List;

/**
 * 群消息已读详情（群服务命令 30）的回包：已读帐号列表，随后未读帐号列表
 */
@ResponseInfo(service = {8, 31}, command = "30")
public class TeamMsgAckDetailResponse extends BaseResponse {

    private List<String> ackAccounts;
    private List<String> unAckAccounts;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // These two reads follow the wire order, so swapping them would swap the read and unread
        // lists.
        ackAccounts = PacketUtils.readStringList(reader);
        unAckAccounts = PacketUtils.readStringList(reader);
        return null;
    }

    public List<String> getAckAccounts() {
        return ackAccounts;
    }

    public List<String> getUnAckAccounts() {
        return unAckAccounts;
    }
}
