/*
 * Immutable value holding one piece of a streamed AI reply: its text, the time of the whole
 * message, the time of this piece, a type code and the piece's position. Values are set once
 * through the public constructor and read back through getters. toString shows the content in full
 * only when logging is enabled.
 */
package com.netease.nimlib.sdk.v2.message.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;

import java.io.Serializable;

/**
 * AI 消息流分段数据
 */
public class V2NIMMessageAIStreamChunk implements Serializable {

    /**
     * 消息分段内容
     */
    private String content;

    /**
     * 消息创建时间
     */
    private long messageTime;

    /**
     * 分段创建时间
     */
    private long chunkTime;

    /**
     * 消息类型
     */
    private int type = 0;

    /**
     * 分段下标
     */
    private int index;

    /**
     * Only reachable from inside the class. It leaves content null, both times and the index at
     * zero, and the type at 0.
     */
    private V2NIMMessageAIStreamChunk(){

    }

    public V2NIMMessageAIStreamChunk(String content, long messageTime, long chunkTime, int type, int index) {
        this.content = content;
        this.messageTime = messageTime;
        this.chunkTime = chunkTime;
        this.type = type;
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public long getChunkTime() {
        return chunkTime;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        // Both branches print the same fields. Only the content differs: it is passed through
        // PrivacyUtil.desensitize when Logger.isLoggable() is false.
        if (Logger.isLoggable()) {
            return "V2NIMMessageAIStreamChunk{" +
                    "content='" + content + '\'' +
                    ", messageTime=" + messageTime +
                    ", chunkTime=" + chunkTime +
                    ", type=" + type +
                    ", index=" + index +
                    '}';
        }else{
            return "V2NIMMessageAIStreamChunk{" +
                    "content='" + PrivacyUtil.desensitize(content) + '\'' +
                    ", messageTime=" + messageTime +
                    ", chunkTime=" + chunkTime +
                    ", type=" + type +
                    ", index=" + index +
                    '}';
        }
    }
}
