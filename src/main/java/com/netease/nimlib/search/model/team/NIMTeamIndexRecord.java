/*
 * Mutable holder for one team-name index entry, built by IndexRecordBuilder. getDataId combines
 * type and id into the entry's key.
 */
package com.netease.nimlib.search.model.team;

/**
 * 群名索引中的一条记录：类型 65536 为普通群，65537 为超大群
 */
public class NIMTeamIndexRecord {

    public long type;

    /**
     * 群 id
     */
    public String id;

    /**
     * 群的创建时间
     */
    public long time;

    public String name;

    /**
     * 检索结果中的位置（Lucene 的 ScoreDoc），用于继续翻页
     */
    public Object doc;

    public String getDataId() {
        return generateDataId(type, id);
    }

    /**
     * 类型与群 id 组成的唯一键，例如 (65536, "123") 得到 "65536_123"
     */
    public static String generateDataId(long type, String id) {
        // The type comes first in the key, so one team id with type 65536 and with type 65537
        // gives two distinct keys. toString leaves out name and doc.
        return type + "_" + id;
    }

    @Override
    public String toString() {
        return "NIMTeamIndexRecord{type=" + type + ", id='" + id + "', time=" + time + "}";
    }
}
