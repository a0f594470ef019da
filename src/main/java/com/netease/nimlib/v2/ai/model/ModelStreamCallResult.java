/*
 * Holds one streaming AI model call update in the V2 interface shape, converted from an older
 * NIMAIModelStreamCallResult. The converter copies code, ids and timestamp directly and rebuilds
 * the content, its last chunk and the RAG list as new V2 objects. Unlike ModelCallResult it has no
 * success default and no stream flag or status, and toString masks the content unless content
 * logging is allowed.
 */
package com.netease.nimlib.v2.ai.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;
import com.netease.nimlib.sdk.ai.model.NIMAIModelStreamCallChunk;
import com.netease.nimlib.sdk.ai.model.NIMAIModelStreamCallContent;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIModelStreamCallChunk;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIModelStreamCallContent;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelStreamCallResult;

import java.util.ArrayList;
import java.util.List;

public class ModelStreamCallResult implements V2NIMAIModelStreamCallResult {

    private int code;
    private String accountId;
    private String requestId;
    private V2NIMAIModelStreamCallContent content;
    private List<V2NIMAIRAGInfo> ragInfos;
    private long timestamp;

    /**
     * Every field keeps its Java default here, so code is 0 rather than the 200 that
     * ModelCallResult's no-argument constructor sets.
     */
    public ModelStreamCallResult() {
    }

    public ModelStreamCallResult(NIMAIModelStreamCallResult result) {
        code = result.getCode();
        accountId = result.getAccountId();
        requestId = result.getRequestId();
        NIMAIModelStreamCallContent nimContent = result.getContent();
        if (nimContent != null) {
            // Only the latest chunk is carried over, with its text, time, type and index; when the
            // source has no chunk, the V2 content gets null for it while msg and type are still
            // copied.
            NIMAIModelStreamCallChunk nimLastChunk = nimContent.getLastChunk();
            V2NIMAIModelStreamCallChunk v2Chunk = nimLastChunk != null ? new V2NIMAIModelStreamCallChunk(
                    nimLastChunk.getContent(),
                    nimLastChunk.getChunkTime(),
                    nimLastChunk.getType(),
                    nimLastChunk.getIndex()
            ) : null;
            content = new V2NIMAIModelStreamCallContent(
                    nimContent.getMsg(),
                    nimContent.getType(),
                    v2Chunk
            );
        }
        // A null RAG list stays null, and an empty one becomes a new empty list; each entry is
        // copied field by field into a new V2NIMAIRAGInfo.
        List<NIMAIRAGInfo> ragInfos = result.getAIRAGs();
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
    public V2NIMAIModelStreamCallContent getContent() {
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
    public String toString() {
        // With content logging off, the content is masked through PrivacyUtil.mask, while the
        // other fields, including RAG references, print unchanged.
        if (Logger.isContentLoggable()) {
            return "V2NIMAIModelStreamCallResult{" +
                    "code=" + code +
                    ", accountId='" + accountId + '\'' +
                    ", requestId='" + requestId + '\'' +
                    ", content=" + content +
                    ", aiRAGs=" + ragInfos +
                    ", timestamp=" + timestamp +
                    '}';
        }
        return "V2NIMAIModelStreamCallResult{" +
                "code=" + code +
                ", accountId='" + accountId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", content=" + PrivacyUtil.mask(content) +
                ", aiRAGs=" + ragInfos +
                ", timestamp=" + timestamp +
                '}';
    }
}
