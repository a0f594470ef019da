/*
 * Holds one chunk of streamed message text together with its message time, chunk time, carrier
 * type and index. All fields are set once through the public constructor and read through getters,
 * with no setters. toString shows the content in full only in debug logging and masks it with
 * PrivacyUtil.mask otherwise.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;

import java.io.Serializable;

/**
 * AI 流式消息内容块
 */
public class NIMMessageStreamChunk implements Serializable {

    /**
     * 内容块
     */
    private String content;

    /**
     * 消息时间(ms)
     */
    private long messageTime;


    /**
     * 块时间(ms)
     */
    private long chunkTime;


    /**
     * 当前承载块的消息类型
     * 0:普通消息
     */
    private int type = 0;

    /**
     * 消息块的索引
     */
    private int index;

    /**
     * Private, so every chunk built outside this class passes through the five-argument
     * constructor.
     */
    private NIMMessageStreamChunk() {
    }

    /**
     * Values are stored without checks; a null content or a negative index is kept as is.
     */
    public NIMMessageStreamChunk(String content, long messageTime, long chunkTime, int type, int index) {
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
        // The debug branch prints the content verbatim, and the non-debug branch below differs
        // only in masking that one field.
        if (Logger.isDebug()) {
            return "NIMMessageStreamChunk{" +
                    "content='" + content + '\'' +
                    ", messageTime=" + messageTime +
                    ", chunkTime=" + chunkTime +
                    ", type=" + type +
                    ", index=" + index +
                    '}';
        }

        return "NIMMessageStreamChunk{" +
                "content='" + PrivacyUtil.mask(content) + '\'' +
                ", messageTime=" + messageTime +
                ", chunkTime=" + chunkTime +
                ", type=" + type +
                ", index=" + index +
                '}';
    }
}
