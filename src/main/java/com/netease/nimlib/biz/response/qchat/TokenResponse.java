/*
 * Parses the reply that carries long-connection addresses as a string list read straight from the
 * body. The same list can instead be set on a locally built reply through setAddresses. Both paths
 * replace the field, and getAddresses returns whichever list was stored last.
 */
package com.netease.nimlib.biz.response.qchat;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈组长连接地址的回包（经主连接申请）：地址列表（"host:port"）
 */
@ResponseInfo(serviceId = 24, commandId = "1")
public class TokenResponse extends BaseResponse {

    /**
     * Starts as an empty list, so getAddresses has a list to return before any parse or set. Later
     * assignments replace it rather than add to it.
     */
    private List<String> addresses = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        addresses = PacketUtils.readStringList(reader);
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "TokenResponse code = " + getStatusCode());
        }
        return null;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    /**
     * 应用提供地址时由本地构造的回包设置
     */
    public void setAddresses(List<String> addresses) {
        this.addresses = addresses;
    }
}
