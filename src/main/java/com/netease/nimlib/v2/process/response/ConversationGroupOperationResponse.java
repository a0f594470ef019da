/*
 * Holds a conversation group and the per-conversation failures from a create or update reply.
 * parseBody reads the group property first and the failure property second, and this order must
 * match the body layout. If the failure JSON cannot be parsed, the error is logged, entries added
 * before it are kept, and decoding still succeeds. getGroupResult wraps the group and the failure
 * list in a new result object on each call.
 */
package com.netease.nimlib.v2.process.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.v2.conversation.impl.ConversationGroupImpl;
import com.netease.nimlib.v2.conversation.impl.ConversationGroupResultImpl;
import com.netease.nimlib.v2.conversation.impl.ConversationOperationResultImpl;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 创建、修改会话分组的回包（服务 28，命令 9、11）：分组属性，再是失败信息属性
 * （tag 1 为会话 id 到错误码的 JSON 对象，如 {"0|1|a":404}）。
 * 在线同步收到分组变化时由通知中的分组构造。
 */
@ResponseInfo(service = 28, command = {"9", "11"})
public class ConversationGroupOperationResponse extends BaseResponse {

    // Stays null until parseBody runs or the two-argument constructor sets it; getGroupId then
    // returns null.
    private ConversationGroupImpl group;

    // Filled only by parseBody, so it stays empty for responses built from a notification through
    // the two-argument constructor.
    private final List<V2NIMConversationOperationResult> failures = new ArrayList<>();

    public ConversationGroupOperationResponse() {
    }

    public ConversationGroupOperationResponse(PacketHeader header, ConversationGroupImpl group) {
        setHeader(header);
        this.group = group;
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property groupProperty = PacketUtils.readProperty(reader);
        group = ConversationGroupImpl.fromPacket(groupProperty);
        Property failInfo = PacketUtils.readProperty(reader);
        // Tag 1 is optional; without it the failure list stays empty.
        if (failInfo.has(1)) {
            try {
                JSONObject json = new JSONObject(failInfo.getString(1));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String conversationId = keys.next();
                    // If a value is not an integer, getInt throws, which ends the loop; entries
                    // added before it are kept and the error is logged.
                    failures.add(new ConversationOperationResultImpl(conversationId, json.getInt(conversationId)));
                }
            } catch (Exception e) {
                Logger.e("V2ConversationGroupOperationResponse", "parse failures error", e);
            }
        }
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocolProperty(header.getServiceId(), header.getCommandId(), "group", groupProperty);
            Logger.logProtocolProperty(header.getServiceId(), header.getCommandId(), "failInfo", failInfo);
        }
        return null;
    }

    public ConversationGroupResultImpl getGroupResult() {
        return new ConversationGroupResultImpl(group, failures);
    }

    public String getGroupId() {
        return group != null ? group.getGroupId() : null;
    }
}
