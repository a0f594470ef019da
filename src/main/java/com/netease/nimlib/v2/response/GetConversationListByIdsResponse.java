/*
 * Decodes the reply to fetching conversations by ID: a counted list of raw conversation
 * properties, then a fail-info property whose key 1 may hold a JSON object mapping conversation
 * IDs to failure codes. Each JSON entry becomes an operation result, exposed by
 * getOperationResults. The conversation properties themselves stay unconverted in a field. Both
 * raw parts are logged with the status code when a header exists.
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

@ResponseInfo(service = 28, command = "7")
public class GetConversationListByIdsResponse extends BaseResponse {

    private List<Property> conversationList;

    private List<V2NIMConversationOperationResult> results;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // The size prefix fixes how many properties precede the fail info; reading more or fewer
        // would misalign the read that follows.
        int listSize = packetReader.readSize();
        conversationList = new ArrayList<>(listSize);
        for (int i = 0; i < listSize; i++) {
            Property property = PacketUtils.readProperty(packetReader);
            conversationList.add(property);
        }
        Property failInfo = PacketUtils.readProperty(packetReader);
        // Reset to a new empty list on each parse, so it is non-null even when key 1 is absent.
        results = new ArrayList<>();
        if (failInfo.containsKey(1)) {
            try {
                JSONObject failInfoJson = new JSONObject(failInfo.getString(1));
                Iterator<String> convIds = failInfoJson.keys();
                while (convIds.hasNext()) {
                    String conversationId = convIds.next();
                    // Fail info {"c1":404,"c2":500} adds two results, c1 with 404 and c2 with 500;
                    // a value getInt cannot convert throws, which ends the loop but keeps the
                    // results already added.
                    int failCode = failInfoJson.getInt(conversationId);
                    results.add(new ConversationOperationResultImpl(conversationId, failCode));
                }
            } catch (Exception e) {
                Logger.error("V2GetConversationListByIdsResponse", "unpackBody: ", e);
            }
        }
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logLine("************ V2GetConversationListByIdsResponse begin ****************");
            Logger.logPacketMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketValue(header.getServiceId(), header.getCommandId(), "conversationList", conversationList);
            Logger.logPacketValue(header.getServiceId(), header.getCommandId(), "failInfoProperty", failInfo);
            Logger.logLine("************ V2GetConversationListByIdsResponse end ****************");
        }
        return null;
    }

    public List<V2NIMConversationOperationResult> getOperationResults() {
        return results;
    }
}
