/*
 * Immutable snapshot of a streaming reply: the accumulated text, the content type and the chunk
 * that most recently arrived.
 */
package com.netease.nimlib.sdk.ai.model;

import java.io.Serializable;

/**
 * 流式调用到目前为止的内容：msg 是按序号拼好的已收到分片，lastChunk 是最近收到的分片
 */
public class NIMAIModelStreamCallContent implements Serializable {

    private final String msg;
    private final int type;
    private final NIMAIModelStreamCallChunk lastChunk;

    public NIMAIModelStreamCallContent(String msg, int type, NIMAIModelStreamCallChunk lastChunk) {
        this.msg = msg;
        this.type = type;
        this.lastChunk = lastChunk;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public NIMAIModelStreamCallChunk getLastChunk() {
        return lastChunk;
    }

    @Override
    public String toString() {
        // Omits the accumulated text; the last chunk prints through its own toString, which also
        // leaves its text out.
        return "NIMAIModelStreamCallContent{type=" + type + ", lastChunk=" + lastChunk + "}";
    }
}
