/*
 * Holds the AI settings of one message as a mutable, serializable bean: an account ID, an AI
 * status, a list of RAG entries, a stream flag, a stream status and the last stream chunk. Each
 * field has a plain getter and setter with no checks, so callers may set fields in any order and
 * may pass null. Only two fields start with values: the stream flag starts false and the stream
 * status starts at V2NIM_MESSAGE_AI_STREAM_STATUS_NONE. The others start null.
 */
package com.netease.nimlib.sdk.v2.message.config;

import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageAIStreamChunk;

import java.io.Serializable;
import java.util.List;

/**
 * ai 配置
 */
public class V2NIMMessageAIConfig implements Serializable {
    /**
     * 账号id
     */
    private String accountId;

    /**
     * ai 消息状态
     */
    private V2NIMMessageAIStatus aiStatus;

    /**
     * 用户 ai Rags配置
     */
    private List<V2NIMAIRAGInfo> aiRAGs;

    /**
     * 是否流式消息, 默认非流式消息
     */
    private boolean aiStream = false;

    /**
     * 消息流式输入状态<br/>
     * 默认为 V2NIM_MESSAGE_AI_STREAM_STATUS_NONE
     */
    private V2NIMMessageAIStreamStatus aiStreamStatus = V2NIMMessageAIStreamStatus.V2NIM_MESSAGE_AI_STREAM_STATUS_NONE;

    /**
     * 上次流式消息 chunk
     */
    private V2NIMMessageAIStreamChunk aiStreamLastChunk;

    /**
     * 获取 账号 ID
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 设置 账号 ID
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 获取 ai 消息状态
     */
    public V2NIMMessageAIStatus getAIStatus() {
        return aiStatus;
    }

    /**
     * 设置 ai 消息状态
     */
    public void setAIStatus(V2NIMMessageAIStatus status) {
        this.aiStatus = status;
    }

    /**
     * 获取 ai RAG信息
     */
    public List<V2NIMAIRAGInfo> getAIRAGs() {
        // Returns the list reference held in the field, so a caller's changes to that list show up
        // in this config; it is null until setAIRAGs is called.
        return aiRAGs;
    }

    /**
     * 设置 ai RAG信息
     */
    public void setAIRAGs(List<V2NIMAIRAGInfo> rags) {
        // Stores the given list reference as it is, with no copy made here, and accepts null.
        this.aiRAGs = rags;
    }

    /**
     * 是否流式消息
     */
    public boolean isAIStream() {
        return aiStream;
    }

    /**
     * 设置是否流式消息
     */
    public void setAIStream(boolean stream) {
        this.aiStream = stream;
    }

    /**
     * 获取消息流式输入状态
     */
    public V2NIMMessageAIStreamStatus getAIStreamStatus() {
        return aiStreamStatus;
    }

    /**
     * 设置消息流式输入状态
     */
    public void setAIStreamStatus(V2NIMMessageAIStreamStatus status) {
        // Accepts null, which replaces the NONE default, so once this has been called, readers of
        // getAIStreamStatus cannot count on a non-null value.
        this.aiStreamStatus = status;
    }

    /**
     * 获取 上次流式消息chunk
     */
    public V2NIMMessageAIStreamChunk getAIStreamLastChunk() {
        return aiStreamLastChunk;
    }

    /**
     * 设置 上次流式消息chunk
     */
    public void setAIStreamLastChunk(V2NIMMessageAIStreamChunk chunk) {
        this.aiStreamLastChunk = chunk;
    }
}
