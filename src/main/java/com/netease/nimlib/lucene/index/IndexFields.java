package com.netease.nimlib.lucene.index;

/**
 * 消息索引的字段名。会话按 ID 字段分组，SESSION_ID 与 ID 是同一个字段。
 */
public class IndexFields {

    /**
     * 记录类型（消息为 65536），整词索引并存储
     */
    public static final String TYPE = "type";

    /**
     * 消息子类型，只存储
     */
    public static final String SUBTYPE = "subtype";

    /**
     * 消息在消息库中的行 id，整词索引并存储
     */
    public static final String DATA_ID = "dataid";

    /**
     * 会话 id（见 IndexRecordHelper.buildSessionId），整词索引、存储，并带排序用的 doc values
     */
    public static final String ID = "id";

    /**
     * This is an alias, not a separate field. A query on SESSION_ID matches the same terms as ID.
     */
    public static final String SESSION_ID = ID;

    /**
     * 消息时间
     */
    public static final String TIME = "time";

    /**
     * 分词后的消息文本，只索引
     */
    public static final String TEXT = "text";

    /**
     * 消息原文，只存储
     */
    public static final String CONTENT = "content";
}
