package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 对方发来的 P2P 已读回执（消息服务命令 3，本项目自定的命令号）：包体为一个属性，2 已读的对方帐号，7 已读到的消息时间
 */
@ResponseInfo(service = {7, 30}, command = "3")
public class P2PReceiptNotify extends BaseResponse {

    private Property property;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        property = PacketUtils.readProperty(reader);
        return null;
    }

    public Property getProperty() {
        return property;
    }
}
