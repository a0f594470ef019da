/*
 * Holds the streaming state of a message as a serializable bean made of a stream status, the most
 * recent chunk and a list of RAG info entries, each with its own getter and setter. The
 * constructors take longer and longer prefixes of these three fields. Any field a constructor does
 * not receive keeps its default: NONE for the status, and null for the chunk and the list.
 */
package com.netease.nimlib.sdk.v2.message.config;

import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageStreamStatus;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStreamChunk;

import java.io.Serializable;
import java.util.List;

public class V2NIMMessageStreamConfig implements Serializable {

    /**
     * 消息的流式模式状态，默认为V2NIM_MESSAGE_STREAM_STATUS_NONE
     */
    private V2NIMMessageStreamStatus status = V2NIMMessageStreamStatus.V2NIM_MESSAGE_STREAM_STATUS_NONE;
    /**
     * 消息中最新的一个消息片段对象
     */
    private V2NIMMessageStreamChunk lastChunk;
    /**
     * rag数据
     */
    private List<V2NIMAIRAGInfo> rags;


    public V2NIMMessageStreamConfig() {
    }

    /**
     * The argument is stored without a check, so passing null replaces the NONE default with null.
     */
    public V2NIMMessageStreamConfig(V2NIMMessageStreamStatus status) {
        this.status = status;
    }

    public V2NIMMessageStreamConfig(V2NIMMessageStreamStatus status, V2NIMMessageStreamChunk lastChunk) {
        this.status = status;
        this.lastChunk = lastChunk;
    }

    /**
     * Every argument is stored as given, with no filtering and no copying.
     */
    public V2NIMMessageStreamConfig(V2NIMMessageStreamStatus status, V2NIMMessageStreamChunk lastChunk, List<V2NIMAIRAGInfo> rags) {
        this.status = status;
        this.lastChunk = lastChunk;
        this.rags = rags;
    }

    public V2NIMMessageStreamStatus getStatus() {
        return status;
    }

    public void setStatus(V2NIMMessageStreamStatus status) {
        this.status = status;
    }

    public V2NIMMessageStreamChunk getLastChunk() {
        return lastChunk;
    }

    public void setLastChunk(V2NIMMessageStreamChunk lastChunk) {
        this.lastChunk = lastChunk;
    }

    public List<V2NIMAIRAGInfo> getRags() {
        return rags;
    }

    /**
     * Only the list reference is stored, so later changes the caller makes to that list show up
     * through getRags.
     */
    public void setRags(List<V2NIMAIRAGInfo> rags) {
        this.rags = rags;
    }
}
