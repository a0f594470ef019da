/*
 * Reads one property from the body via PacketUtils.readProperty and exposes it through
 * getProperty. The team-message response subclass reuses this parsing unchanged.
 */
package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 发送 P2P 消息（TalkRequest，命令 1）的回包：包体为一个消息属性，带服务器给这条消息的字段
 * （11 客户端 id，12 服务端 id，7 时间，45 服务端反垃圾结果）；失败的回包可以没有包体
 */
@ResponseInfo(service = {7, 30}, command = "1")
public class TalkResponse extends BaseResponse {

    private Property property;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The whole body is taken as this one property. The field stays null until parseBody runs.
        property = PacketUtils.readProperty(reader);
        return null;
    }

    public Property getProperty() {
        return property;
    }
}
