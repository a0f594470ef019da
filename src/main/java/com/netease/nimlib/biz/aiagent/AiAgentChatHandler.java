/*
 * Turns an AI agent chat notification into an AiChatResult and hands it to AINotificationCenter.
 * The handler reads tagged fields from the response's property and parses the content and RAG info
 * strings. dispatchChatResult then clears the request's entries from the shared AIRequestCache
 * singleton before notifying. Responses that are not HTTP-OK, or that carry no property, are
 * dropped without any notification.
 */
package com.netease.nimlib.biz.aiagent;

import com.netease.nimlib.push.packet.property.Property;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.ai.AIProtocolTransfer;
import com.netease.nimlib.ai.AIRequestCache;
import com.netease.nimlib.ai.AINotificationCenter;
import com.netease.nimlib.ai.model.AiChatResult;
import com.netease.nimlib.biz.ai.AIAgentChatNotify;
import com.netease.nimlib.biz.handler.BaseNotifyHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.ai.enums.NIMAIModelStreamCallStatus;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallContent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AiAgentChatHandler extends BaseNotifyHandler {
    @Override
    public void handle(BaseResponse response) {
        boolean isAIStream;
        // A non-OK response is ignored entirely: no result is built or dispatched.
        if (response.isHttpOk()) {
            AIAgentChatNotify notify = (AIAgentChatNotify) response;
            Property reader = notify.getProperty();
            if (reader == null) {
                Logger.d("AIAgentChatNotifyHandler", "property is null");
                return;
            }
            // Tags 1 to 8 are read into the message-from value, session ID, request ID, content
            // JSON, RAG info string, time tag, stream call status and stream flag.
            int aiMessageFromEnum = reader.readInt(1);
            String aiSessionId = reader.readString(2);
            String requestID = reader.readString(3);
            String content = reader.readString(4);
            String aiRagInfoList = reader.readString(5);
            List<NIMAIRAGInfo> ragInfoList = AIProtocolTransfer.parseRagInfoList(aiRagInfoList);
            long timetag = reader.readLong(6);
            int aidlStreamCallStatus = reader.readInt(7);
            NIMAIModelStreamCallStatus nimaiModelStreamCallStatus = NIMAIModelStreamCallStatus.typeOfValue(aidlStreamCallStatus);
            int aiStreamInt = reader.readInt(8);
            // Only the exact value 1 marks a streamed reply; 0 or any other number, such as 2,
            // counts as non-streamed.
            if (aiStreamInt == 1) {
                isAIStream = true;
            } else {
                isAIStream = false;
            }
            Logger.d("AIAgentChatNotifyHandler", "processResponse isAIStream:" + isAIStream
                    + ",aidlStreamCallStatus:" + nimaiModelStreamCallStatus);
            // contentInfo stays null when content is empty or is not valid JSON, and the result is
            // still dispatched. For example, {"msg":"hi"} yields msg "hi" and type 0, because
            // optInt falls back to 0.
            NIMAIModelCallContent contentInfo = null;
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject contentObj = new JSONObject(content);
                    contentInfo = new NIMAIModelCallContent();
                    contentInfo.setMsg(contentObj.optString("msg"));
                    contentInfo.setType(contentObj.optInt("type"));
                } catch (JSONException e) {
                    Logger.e("AIAgentChatNotifyHandler", "parse content error", e);
                }
            }

            AiChatResult aiChatResult = new AiChatResult(aiMessageFromEnum, aiSessionId, requestID, contentInfo);
            aiChatResult.setRagInfoList(ragInfoList);
            aiChatResult.setTimestamp(timetag);
            aiChatResult.setAiStream(isAIStream);
            aiChatResult.setStreamCallStatus(nimaiModelStreamCallStatus);
            if (isAIStream) {
                // For streamed replies, the request ID is recorded as a short key and the time
                // since the stored send time is logged. Both branches then dispatch the same way.
                AIRequestCache.getInstance().addShortKey(requestID);
                long sendTimeStamp = AIRequestCache.getInstance().getRequestTime(requestID);
                long current = SystemClock.elapsedRealtime();
                Logger.d("AIAgentStreamCall", "receive V2AiAgentChatNotify post" + ", delta = " + (current - sendTimeStamp));
                dispatchChatResult(requestID, aiChatResult);
            } else {
                dispatchChatResult(requestID, aiChatResult);
            }
        }
    }

    /**
     * Calls release on the cache, then drops the request's flag, stored request and sorted entry
     * before notifying. Every notification, streamed or not, therefore removes its request from
     * these cache structures.
     */
    private static void dispatchChatResult(String requestID, AiChatResult aiChatResult) {
        AIRequestCache.getInstance().release();
        AIRequestCache.getInstance().removeFlag(requestID);
        AIRequestCache.getInstance().removeRequest(requestID);
        AIRequestCache.getInstance().removeSorted(requestID);
        AINotificationCenter.notifyChatResult(aiChatResult);

    }
}
