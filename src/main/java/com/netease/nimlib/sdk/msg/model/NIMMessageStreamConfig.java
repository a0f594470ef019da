/*
 * Carries a message's streaming state: a status, the last chunk seen in one streaming pass, and
 * the RAG info items it cites. Status starts at NIM_MESSAGE_STREAM_STATUS_NONE, and getStatus
 * falls back to that value if status was set to null. lastChunk and rags have no default and may
 * be null. The overloaded constructors fill progressively more of the three fields, and copy()
 * builds a new config from them.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.msg.enums.NIMMessageStreamStatus;

import java.io.Serializable;
import java.util.List;

/**
 * AI 流式消息设置
 */
public class NIMMessageStreamConfig implements Serializable {

    /**
     * AI 流式状态
     */
    private NIMMessageStreamStatus status = NIMMessageStreamStatus.NIM_MESSAGE_STREAM_STATUS_NONE;

    /**
     * 一次流式过程中最后的消息块内容
     */
    private NIMMessageStreamChunk lastChunk;

    /**
     * 引用的RAGs信息
     */
    private List<NIMAIRAGInfo> rags;

    public NIMMessageStreamConfig() {

    }

    public NIMMessageStreamConfig(NIMMessageStreamStatus status) {
        this.status = status;
    }

    public NIMMessageStreamConfig(NIMMessageStreamStatus status, NIMMessageStreamChunk lastChunk) {
        this.status = status;
        this.lastChunk = lastChunk;
    }

    public NIMMessageStreamConfig(NIMMessageStreamStatus status, NIMMessageStreamChunk lastChunk, List<NIMAIRAGInfo> rags) {
        this.status = status;
        this.lastChunk = lastChunk;
        this.rags = rags;
    }

    public NIMMessageStreamStatus getStatus() {
        // Guards against null reaching status through setStatus(null) or a constructor, so callers
        // always receive a status value.
        return status == null ? NIMMessageStreamStatus.NIM_MESSAGE_STREAM_STATUS_NONE : status;
    }

    public void setStatus(NIMMessageStreamStatus status) {
        this.status = status;
    }

    public NIMMessageStreamChunk getLastChunk() {
        return lastChunk;
    }

    public void setLastChunk(NIMMessageStreamChunk lastChunk) {
        this.lastChunk = lastChunk;
    }

    public List<NIMAIRAGInfo> getRags() {
        return rags;
    }

    public void setRags(List<NIMAIRAGInfo> rags) {
        this.rags = rags;
    }

    /**
     * The new config receives the same chunk and list references, so the copy is shallow: changes
     * made to the rags list through either config are seen by both.
     */
    public NIMMessageStreamConfig copy() {
        return new NIMMessageStreamConfig(status, lastChunk, rags);
    }
}
