/*
 * One piece of a streamed model reply, holding its text, the time it was made, a type and a
 * sequence index. The public constructor sets these and getters read them; there are no setters.
 * toString hides the text unless plain-text logging is enabled.
 */
package com.netease.nimlib.sdk.v2.ai.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;

import java.io.Serializable;

/**
 * AI流式数据块类，用于传输AI模型生成的流式数据片段
 */
public class V2NIMAIModelStreamCallChunk implements Serializable {

    /**
     * 内容
     */
    private String content;

    /**
     * 生成当前片段的时间
     */
    private long chunkTime;

    /**
     * 内容的分类类型
     */
    private int type;

    /**
     * 流式数据顺序索引
     */
    private int index;

    private V2NIMAIModelStreamCallChunk() {
    }

    public V2NIMAIModelStreamCallChunk(String content, long chunkTime, int type, int index) {
        this.content = content;
        this.chunkTime = chunkTime;
        this.type = type;
        this.index = index;
    }

    /**
     * 获取AI生成的内容片段
     *
     * @return 内容片段
     */
    public String getContent() {
        return content;
    }

    /**
     * 获取内容生成时的时间戳
     *
     * @return 时间戳
     */
    public long getChunkTime() {
        return chunkTime;
    }

    /**
     * 获取内容的分类类型，标识内容类型
     *
     * @return 内容类型
     */
    public int getType() {
        return type;
    }

    /**
     * 获取流式数据顺序索引
     *
     * @return 数据顺序索引
     */
    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        // The logging flag is read on every call, so the same chunk can print raw in one log line
        // and masked in the next. Only content goes through PrivacyUtil.mask; chunkTime, type and
        // index print as-is in both branches.
        if (Logger.isPlainTextLogEnabled()) {
            return "V2NIMAIModelStreamCallChunk{" +
                    "content='" + content + '\'' +
                    ", chunkTime=" + chunkTime +
                    ", type=" + type +
                    ", index=" + index +
                    '}';
        } else {
            return "V2NIMAIModelStreamCallChunk{" +
                    "content='" + PrivacyUtil.mask(content) + '\'' +
                    ", chunkTime=" + chunkTime +
                    ", type=" + type +
                    ", index=" + index +
                    '}';
        }
    }
}
