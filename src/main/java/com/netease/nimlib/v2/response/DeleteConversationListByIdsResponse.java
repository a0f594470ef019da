/*
 * Decodes the reply to a batch conversation delete: a counted list of conversation properties,
 * then one property whose key 1 may hold a JSON object mapping conversation IDs to failure codes.
 * parseBody fills both fields in that order and turns each JSON entry into an operation result. It
 * logs the raw properties when a header is present, and getResults exposes the per-ID failures.
 */
package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.v2.conversation.impl.ConversationOperationResultImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@ResponseInfo(service = 28, command = "17")
public class DeleteConversationListByIdsResponse extends BaseResponse {

    private List<Property> conversationList;

    private List<V2NIMConversationOperationResult> results;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // The count prefix is read before the items; a count of 3 makes the loop read exactly
        // three properties.
        int listSize = packetReader.readSize();
        conversationList = new ArrayList<>(listSize);
        for (int i = 0; i < listSize; i++) {
            Property property = PacketUtils.readProperty(packetReader);
            conversationList.add(property);
        }
        // The fail-info property follows the list, so it can only be read after every list item
        // has been consumed.
        Property failInfo = PacketUtils.readProperty(packetReader);
        // Non-null after parsing and empty when key 1 is absent; malformed JSON is logged and
        // keeps any entries added before the failure.
        results = new ArrayList<>();
        if (failInfo.containsKey(1)) {
            try {
                // A value such as {"a":416} adds one result with ID a and code 416; entries follow
                // the JSON object's key iteration order.
                JSONObject json = new JSONObject(failInfo.getString(1));
                Iterator<String> convIds = json.keys();
                while (convIds.hasNext()) {
                    String conversationId = convIds.next();
                    int failCode = json.getInt(conversationId);
                    results.add(new ConversationOperationResultImpl(conversationId, failCode));
                }
            } catch (Exception e) {
                Logger.error("V2DeleteConversationListByIdsResponse", "unpackBody: ", e);
            }
        }
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logLine("************ V2DeleteConversationListByIdsResponse begin ****************");
            Logger.logPacketMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketValue(header.getServiceId(), header.getCommandId(), "conversationList", conversationList);
            Logger.logPacketValue(header.getServiceId(), header.getCommandId(), "failInfoProperty", failInfo);
            Logger.logLine("************ V2DeleteConversationListByIdsResponse end ****************");
        }
        return null;
    }

    public List<V2NIMConversationOperationResult> getResults() {
        return results;
    }
}
