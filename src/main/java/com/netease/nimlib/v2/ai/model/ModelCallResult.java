/*
 * Holds the result of an AI model call in the V2 interface shape: status code, account and request
 * ids, reply content, retrieval references, timestamp and stream state. The copying constructor
 * converts an older NIMAIModelCallResult field by field, building new V2 content and RAG objects
 * rather than keeping the source's. Fields are set only in constructors, and toString masks the
 * content unless content logging is allowed.
 */
package com.netease.nimlib.v2.ai.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;
import com.netease.nimlib.sdk.ai.enums.NIMAIModelStreamCallStatus;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.netease.nimlib.sdk.v2.ai.enums.V2NIMAIModelStreamCallStatus;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallContent;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelCallResult;

import java.util.ArrayList;
import java.util.List;

public class ModelCallResult implements V2NIMAIModelCallResult {

    private int code;
    private String accountId;
    private String requestId;
    private V2NIMAIModelCallContent content;
    private List<V2NIMAIRAGInfo> ragInfos;
    private long timestamp;
    /**
     * Until set from a source result, a call counts as non-streaming with status NONE.
     */
    private boolean aiStream = false;
    private V2NIMAIModelStreamCallStatus aiStreamStatus = V2NIMAIModelStreamCallStatus.V2NIM_AI_MODEL_STREAM_CALL_STATUS_NONE;

    /**
     * Used where there is no source result; apart from code and the stream defaults, fields stay
     * null or zero.
     */
    public ModelCallResult() {
        // defaults to success
        code = 200;
    }

    public ModelCallResult(NIMAIModelCallResult result) {
        code = result.getCode();
        accountId = result.getAccountId();
        requestId = result.getRequestId();
        // Content is rebuilt only when present; a null source content leaves content null.
        if (result.getContent() != null) {
            content = new V2NIMAIModelCallContent(result.getContent().getMsg(), result.getContent().getType());
        }
        List<NIMAIRAGInfo> ragInfos = result.getAIRAGs();
        // A null RAG list stays null while an empty one becomes a new empty list, so callers can
        // still tell the two apart.
        if (ragInfos != null) {
            this.ragInfos = new ArrayList<>();
            for (NIMAIRAGInfo ragInfo : ragInfos) {
                this.ragInfos.add(new V2NIMAIRAGInfo(
                        ragInfo.getName(),
                        ragInfo.getIcon(),
                        ragInfo.getTitle(),
                        ragInfo.getDescription(),
                        ragInfo.getTime(),
                        ragInfo.getUrl()
                ));
            }
        }
        this.timestamp = result.getTimestamp();
        aiStream = result.isAIStream();
        // The status is mapped across enum types by its numeric value; a null source status keeps
        // the NONE default.
        NIMAIModelStreamCallStatus nimAiStreamStatus = result.getAIStreamStatus();
        if (nimAiStreamStatus != null) {
            aiStreamStatus = V2NIMAIModelStreamCallStatus.typeOfValue(nimAiStreamStatus.getValue());
        }
    }

    @Override
    public int getCode() {
        return code;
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
    public V2NIMAIModelCallContent getContent() {
        return content;
    }

    @Override
    public List<V2NIMAIRAGInfo> getAIRAGs() {
        return ragInfos;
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
    public V2NIMAIModelStreamCallStatus getAIStreamStatus() {
        return aiStreamStatus;
    }

    @Override
    public String toString() {
        // With content logging off, the content goes through PrivacyUtil.mask, while ids and RAG
        // references are still printed in full.
        if (Logger.isContentLoggable()) {
            return "V2NIMAIModelCallResult{" +
                    "code=" + code +
                    ", accountId='" + accountId + '\'' +
                    ", requestId='" + requestId + '\'' +
                    ", aiStream=" + aiStream +
                    ", aiStreamStatus=" + aiStreamStatus +
                    ", content=" + content +
                    ", aiRAGs=" + ragInfos +
                    ", timestamp=" + timestamp +
                    '}';
        }
        return "V2NIMAIModelCallResult{" +
                "code=" + code +
                ", accountId='" + accountId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", aiStream=" + aiStream +
                ", aiStreamStatus=" + aiStreamStatus +
                ", content=" + PrivacyUtil.mask(content) +
                ", aiRAGs=" + ragInfos +
                ", timestamp=" + timestamp +
                '}';
    }
}
