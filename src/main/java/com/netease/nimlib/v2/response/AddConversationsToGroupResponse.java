/*
 * Parses the reply to adding conversations to a group (service 28, command 15). parseBody reads a
 * count-prefixed list of conversation property maps, then one property map whose tag 1 holds a
 * JSON object of per-item results. The raw maps are kept and turned into conversation objects each
 * time getConversations is called, while the failure results are built during parsing.
 */
package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.v2.conversation.impl.ConversationOperationResultImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@ResponseInfo(service = 28, command = "15")
public class AddConversationsToGroupResponse extends BaseResponse {

    private List<Property> conversations;

    /**
     * Created in the constructor, so getFailures returns an empty list rather than null when no
     * tag 1 arrives.
     */
    private final List<V2NIMConversationOperationResult> failures;

    public AddConversationsToGroupResponse() {
        failures = new ArrayList<>();
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The body starts with an int count, followed by that many property maps read in order.
        int length = reader.readInt();
        conversations = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            Property properties = PacketUtils.readProperty(reader);
            conversations.add(properties);
        }
        Property failuresInfo = PacketUtils.readProperty(reader);
        if (failuresInfo.has(1)) {
            try {
                // Each key of the JSON object and its int value become one result; e.g.
                // {"x":1,"y":2} yields two results.
                JSONObject json = new JSONObject(failuresInfo.getString(1));
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    int value = json.getInt(key);
                    failures.add(new ConversationOperationResultImpl(key, value));
                }
            } catch (Exception e) {
                Logger.e("V2AddConversationsToGroupResponse", "unpackBody: ", e);
            }
        }
        PacketHeader header = getHeader();
        // Logging only runs when a header is set.
        if (header != null) {
            Logger.logProtocolLine("************ V2AddConversationsToGroupResponse begin ****************");
            Logger.logProtocol(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProtocolProperty(header.getServiceId(), header.getCommandId(), "conversationList", conversations);
            Logger.logProtocolProperty(header.getServiceId(), header.getCommandId(), "failInfoProperty", failuresInfo);
            Logger.logProtocolLine("************ V2AddConversationsToGroupResponse end ****************");
        }
        return null;
    }


    public List<V2NIMConversation> getConversations() {
        return ConversationImpl.fromPackets(conversations);
    }

    public List<V2NIMConversationOperationResult> getFailures() {
        return failures;
    }
}
