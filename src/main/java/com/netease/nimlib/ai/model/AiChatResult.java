/*
 * Adapts an AI agent chat notification into the public model-call result. The sender, account,
 * request id and content are fixed at construction. The RAG list, timestamp, stream flag and
 * stream status are filled afterwards by setters; until set they are null, 0, false and NONE.
 * getCode always reports success, and the other interface getters only return stored fields.
 */
package com.netease.nimlib.ai.model;

import com.netease.nimlib.sdk.ai.enums.NIMAIModelStreamCallStatus;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallContent;
import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;

import java.util.List;

/**
 * 数字人回复通知（AIAgentChatNotify）的内容，作为代理调用结果交给监听者。
 * 通知本身表示调用成功，结果码为 200。
 */
public class AiChatResult implements NIMAIModelCallResult {

    private final int from;
    private final String accountId;
    private final String requestId;
    private final NIMAIModelCallContent content;
    private List<NIMAIRAGInfo> ragInfoList;
    private long timestamp;
    private boolean aiStream;
    /**
     * Starts as NONE, so non-stream results report no stream status without a setter call.
     */
    private NIMAIModelStreamCallStatus streamCallStatus = NIMAIModelStreamCallStatus.NIM_AI_MODEL_STREAM_CALL_STATUS_NONE;

    /**
     * @param from      回复来源
     * @param accountId 数字人帐号
     */
    public AiChatResult(int from, String accountId, String requestId, NIMAIModelCallContent content) {
        this.from = from;
        this.accountId = accountId;
        this.requestId = requestId;
        this.content = content;
    }

    public int getFrom() {
        return from;
    }

    public void setRagInfoList(List<NIMAIRAGInfo> ragInfoList) {
        this.ragInfoList = ragInfoList;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAiStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    public void setStreamCallStatus(NIMAIModelStreamCallStatus streamCallStatus) {
        this.streamCallStatus = streamCallStatus;
    }

    @Override
    public int getCode() {
        // Constant 200 whatever the content, so this class carries no failure code.
        return 200;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public NIMAIModelCallContent getContent() {
        return content;
    }

    @Override
    public List<NIMAIRAGInfo> getAIRAGs() {
        // Null unless setRagInfoList was called; the list is returned as stored.
        return ragInfoList;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean isAIStream() {
        return aiStream;
    }

    @Override
    public NIMAIModelStreamCallStatus getAIStreamStatus() {
        return streamCallStatus;
    }

    @Override
    public String toString() {
        // Leaves out the content and RAG list.
        return "AiChatResult{from=" + from + ", accountId='" + accountId + "', requestId='" + requestId
                + "', aiStream=" + aiStream + ", streamCallStatus=" + streamCallStatus + ", timestamp=" + timestamp + "}";
    }
}
