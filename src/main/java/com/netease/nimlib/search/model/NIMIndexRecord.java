/*
 * Mutable holder for one message-index entry. IndexRecordHelper.toRecord fills the message fields;
 * count and doc are not set there.
 */
package com.netease.nimlib.search.model;

/**
 * 消息索引中的一条记录
 */
public class NIMIndexRecord {

    /**
     * 记录类型，消息为 65536
     */
    public long type;

    /**
     * 消息子类型（消息类型值）
     */
    public long subtype;

    /**
     * 消息在消息库中的行 id
     */
    public long dataid;

    /**
     * 会话 id
     */
    public String id;

    /**
     * The message time, copied from IMMessageImpl.getTime.
     */
    public long time;

    /**
     * 被索引的文本
     */
    public String content;

    /**
     * 命中数（按会话分组时为该会话的命中数）
     */
    public int count;

    /**
     * 检索结果中的位置（Lucene 的 ScoreDoc），用于继续翻页
     */
    public Object doc;

    @Override
    public String toString() {
        // content and doc are left out of the string.
        return "NIMIndexRecord{type=" + type + ", subtype=" + subtype + ", dataid=" + dataid + ", id='" + id
                + "', time=" + time + ", count=" + count + "}";
    }
}
