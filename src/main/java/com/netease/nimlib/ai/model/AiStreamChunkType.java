/*
 * Two chunk kinds, each with a fixed integer code read through getValue: 1 for message chunks and
 * 2 for agent chunks.
 */
package com.netease.nimlib.ai.model;

/**
 * 流式分片所属的类型：数字人代理调用的分片，或 AI 消息的分片
 */
public enum AiStreamChunkType {
    AI_STREAM_CHUNK_TYPE_MESSAGE(1),
    AI_STREAM_CHUNK_TYPE_AGENT(2);

    private final int value;

    AiStreamChunkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
