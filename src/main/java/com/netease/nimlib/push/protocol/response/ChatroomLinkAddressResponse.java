package com.netease.nimlib.push.protocol.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.List;

/**
 * 聊天室连接地址的回包（服务 26，命令 7）：地址（"host:port"）列表
 */
@ResponseInfo(service = 26, command = "7")
public class ChatroomLinkAddressResponse extends BaseResponse {

    private List<String> addresses;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        addresses = PacketUtils.readStringList(reader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocolProperty(header.getServiceId(), header.getCommandId(), "addresses", addresses);
        }
        return null;
    }

    public List<String> getAddresses() {
        return addresses;
    }
}
