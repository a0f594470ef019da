/*
 * Binds service 24, command 18 to the inherited history parsing; getMessageProperties returns the
 * same list that getMessages returns.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;

import java.util.List;

/**
 * 按消息 ID 查询历史消息的回包：消息属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "18")
public class QChatGetMessageHistoryByIdsResponse extends QChatGetMessageHistoryResponse {

    public List<Property> getMessageProperties() {
        return messages;
    }
}
