/*
 * Mutable bean for a message's AI details: the AI account, its status, the stream flag and stream
 * status, the referenced knowledge resources and the last stream chunk. Each field has one getter
 * and setter with no checks. aiStream and aiStreamStatus are separate fields that no setter keeps
 * in step. The RAG list and the chunk are stored by reference.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.msg.constant.NIMMessageAIStatus;
import com.netease.nimlib.sdk.msg.enums.NIMMessageAIStreamStatus;

import java.io.Serializable;
import java.util.List;

/**
 * 消息的数字人（AI）信息（V1）
 */
public class NIMMessageAIConfig implements Serializable {

    /** 数字人账号 */
    private String accountId;

    /** 消息与数字人的关系：@ 数字人的消息或数字人的回复 */
    private NIMMessageAIStatus aiStatus;

    /** 是否流式回复 */
    private boolean aiStream;

    /** 流式回复的状态 */
    private NIMMessageAIStreamStatus aiStreamStatus;

    /** 回复引用的知识库资源 */
    private List<NIMAIRAGInfo> aiRAGs;

    /** 流式回复最近收到的分片 */
    private NIMMessageAIStreamChunk aiStreamLastChunk;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public NIMMessageAIStatus getAIStatus() {
        return aiStatus;
    }

    public void setAIStatus(NIMMessageAIStatus aiStatus) {
        this.aiStatus = aiStatus;
    }

    /**
     * Starts as false. The accessors spell AI in capitals (isAIStream) while the field is
     * aiStream.
     */
    public boolean isAIStream() {
        return aiStream;
    }

    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    public NIMMessageAIStreamStatus getAIStreamStatus() {
        return aiStreamStatus;
    }

    /**
     * Setting a stream status does not set aiStream, and the reverse is also true.
     */
    public void setAIStreamStatus(NIMMessageAIStreamStatus aiStreamStatus) {
        this.aiStreamStatus = aiStreamStatus;
    }

    public List<NIMAIRAGInfo> getAIRAGs() {
        return aiRAGs;
    }

    /**
     * A null list and an empty list are kept distinct.
     */
    public void setAIRAGs(List<NIMAIRAGInfo> aiRAGs) {
        this.aiRAGs = aiRAGs;
    }

    public NIMMessageAIStreamChunk getAIStreamLastChunk() {
        return aiStreamLastChunk;
    }

    /**
     * Replaces the previous chunk rather than appending to it, so only one chunk is held at a
     * time.
     */
    public void setAIStreamLastChunk(NIMMessageAIStreamChunk aiStreamLastChunk) {
        this.aiStreamLastChunk = aiStreamLastChunk;
    }
}
