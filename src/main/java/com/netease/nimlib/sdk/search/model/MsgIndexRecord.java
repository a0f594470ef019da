/*
 * Pairs a matched index record with the query text that found it; unlike the result classes here,
 * it is not Serializable, and toString wraps the query in single quotes.
 */
package com.netease.nimlib.sdk.search.model;

import com.netease.nimlib.search.model.NIMIndexRecord;

/**
 * 消息检索的一条结果：命中的索引记录与检索词
 */
public class MsgIndexRecord {

    private final NIMIndexRecord record;

    private final String query;

    public MsgIndexRecord(NIMIndexRecord record, String query) {
        this.record = record;
        this.query = query;
    }

    public NIMIndexRecord getRecord() {
        return record;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public String toString() {
        return "MsgIndexRecord{record=" + record + ", query='" + query + "'}";
    }
}
