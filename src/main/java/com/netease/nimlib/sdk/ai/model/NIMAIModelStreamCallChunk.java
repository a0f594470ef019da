/*
 * One immutable piece of a streaming AI reply: its text, the time it arrived, a content type and
 * its position index.
 */
package com.netease.nimlib.sdk.ai.model;

import java.io.Serializable;

/**
 * 流式调用的一个分片
 */
public class NIMAIModelStreamCallChunk implements Serializable {

    private final String content;
    private final long chunkTime;
    private final int type;
    private final int index;

    public NIMAIModelStreamCallChunk(String content, long chunkTime, int type, int index) {
        this.content = content;
        this.chunkTime = chunkTime;
        this.type = type;
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public long getChunkTime() {
        return chunkTime;
    }

    public int getType() {
        return type;
    }

    /**
     * 分片的序号，从 0 起
     */
    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        // Leaves the chunk text out of the printed form, showing only index, type and time.
        return "NIMAIModelStreamCallChunk{index=" + index + ", type=" + type + ", chunkTime=" + chunkTime + "}";
    }
}
