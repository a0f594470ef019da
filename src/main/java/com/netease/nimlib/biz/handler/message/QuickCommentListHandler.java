/*
 * Groups the quick-comment properties of a PacketListInfoB response into a map keyed by the
 * commented message's uuid, then replies with that map through complete. A failed response is
 * answered with null and its code.
 */
package com.netease.nimlib.biz.handler.message;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response2.PacketListInfoB;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.QuickCommentOption;
import com.netease.nimlib.sdk.msg.model.QuickCommentOptionWrapper;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageQuickComment;
import com.netease.nimlib.v2.message.converter.MessageConverter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 快捷评论查询（QuickCommentRequest，会话类服务命令 7）的回包：每个属性是一条评论，
 * 1~6 为被评论消息的键（会话类型、发送方、接收方、时间、服务器 id、客户端 id，同请求），
 * 7 评论者，8 评论索引，9 评论时间，10 评论文案。
 * 结果按消息客户端 id 分组，组内按回包顺序；服务器没给评论的消息不在结果中。
 */
public class QuickCommentListHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        // LinkedHashMap keeps keys in the order each uuid first appears, so packets for A, B, A
        // give {A: [first, third], B: [second]}.
        Map<String, List<V2NIMMessageQuickComment>> result = new LinkedHashMap<>();
        // A successful response is assumed to be a PacketListInfoB; a null packet list yields an
        // empty map, not null.
        List<Property> packets = ((PacketListInfoB) response).getPackets();
        if (packets != null) {
            for (Property p : packets) {
                QuickCommentOptionWrapper key = new QuickCommentOptionWrapper(SessionTypeEnum.typeOfValue(p.getInteger(1)),
                        p.getString(2), p.getString(3), p.getLong(4), p.getLong(5), p.getString(6));
                QuickCommentOption comment = new QuickCommentOption(p.getString(7), p.getLong(8), p.getLong(9), p.getString(10));
                List<V2NIMMessageQuickComment> list = result.get(key.getUuid());
                if (list == null) {
                    list = new ArrayList<>();
                    result.put(key.getUuid(), list);
                }
                list.add(MessageConverter.toQuickComment(key, comment));
            }
        }
        complete(response, result);
    }
}
