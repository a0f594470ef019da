/*
 * Wraps message index hits into MsgIndexRecord results, passing the same query string to each one.
 */
package com.netease.nimlib.search.convert;

import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 索引记录转为消息检索结果
 */
public class SearchResultMapper {

    /**
     * null 得到 null（检索失败），否则按原顺序逐条转换
     */
    public static List<MsgIndexRecord> toMessages(List<NIMIndexRecord> records, String query) {
        if (records == null) {
            return null;
        }
        // An empty input gives an empty list, not null, so callers can tell "no hits" apart from a
        // failed search.
        List<MsgIndexRecord> list = new ArrayList<>(records.size());
        for (NIMIndexRecord record : records) {
            list.add(new MsgIndexRecord(record, query));
        }
        return list;
    }
}
