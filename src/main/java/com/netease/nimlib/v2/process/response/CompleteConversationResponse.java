/*
 * Holds one conversation, either decoded from a reply body or passed in directly. The no-argument
 * constructor serves decoding: parseBody reads a single property and turns it into the
 * conversation, so getConversation returns null until then. The two-argument constructor sets the
 * header and the conversation without reading any body, and the same getter then returns the
 * passed object.
 */
package com.netease.nimlib.v2.process.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;

/**
 * 一个需要补全后合入缓存的会话：包体为一个会话属性。是创建会话（服务 28，命令 1）的回包；
 * 在线同步收到创建、更新类通知时，由通知中的会话构造。
 * 会话只构造一次，补全、写库与通知用的是同一个对象。
 */
@ResponseInfo(service = 28, command = "1")
public class CompleteConversationResponse extends BaseResponse {

    private ConversationImpl conversation;

    public CompleteConversationResponse() {
    }

    public CompleteConversationResponse(PacketHeader header, ConversationImpl conversation) {
        setHeader(header);
        this.conversation = conversation;
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = PacketUtils.readProperty(reader);
        PacketHeader header = getHeader();
        // The header may be absent, so logging is skipped rather than dereferencing null.
        if (header != null) {
            Logger.logProtocolProperty(header.getServiceId(), header.getCommandId(), "property", property);
        }
        conversation = ConversationImpl.fromPacket(property);
        return null;
    }

    public ConversationImpl getConversation() {
        return conversation;
    }
}
