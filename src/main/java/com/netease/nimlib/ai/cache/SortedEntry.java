/*
 * Immutable value for one stream chunk, built from a packet property by its numbered fields and
 * ordered by index. fromProperty is the only method that reads the packet; the getters return what
 * it extracted. toString prints only the index and chunk time and leaves out the content.
 */
package com.netease.nimlib.ai.cache;

import com.netease.nimlib.push.packet.property.Property;

/**
 * 流式分片：按 index 排序后依次拼接得到全文。
 * <p>
 * 分片属性的字段：4 分片内容，6 消息时间，7 分片时间，8 内容类型，9 分片序号（必有）。
 */
public class SortedEntry {

    private final int index;
    private final String content;
    private final long messageTime;
    private final long chunkTime;
    private final int type;

    public SortedEntry(int index, String content, long messageTime, long chunkTime, int type) {
        this.index = index;
        this.content = content;
        this.messageTime = messageTime;
        this.chunkTime = chunkTime;
        this.type = type;
    }

    /**
     * 没有序号的属性不是分片，返回 null
     */
    public static SortedEntry fromProperty(Property property) {
        // Field 9 alone decides whether the property counts as a chunk.
        if (property == null || !property.has(9)) {
            return null;
        }
        // The argument order maps field 9 to index, 4 to content, 6 to message time, 7 to chunk
        // time and 8 to type; swapping the two long fields would still compile.
        return new SortedEntry(property.getInteger(9), property.getString(4), property.getLong(6),
                property.getLong(7), property.getInteger(8));
    }

    public int getIndex() {
        return index;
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

    @Override
    public String toString() {
        return "SortedEntry{index=" + index + ", chunkTime=" + chunkTime + "}";
    }
}
