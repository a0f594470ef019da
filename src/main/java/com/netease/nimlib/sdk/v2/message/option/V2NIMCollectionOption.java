/*
 * Describes a query over saved collection items: an optional time window in milliseconds, an
 * anchor item, a page size, a direction and a collection type code. The option is immutable and is
 * produced by the nested builder. The builder starts from a limit of 100, descending direction,
 * zero times and type 0, and lets any of these be changed by chained with-methods before build.
 * toString lists every field for logging, including the anchor through its own string form, or
 * "null" when absent.
 */
package com.netease.nimlib.sdk.v2.message.option;

import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;

import java.io.Serializable;

/**
 * 收藏获取参数
 */
public class V2NIMCollectionOption implements Serializable {
    // 默认单次获取消息数
    private static final int DEFAULT_LIMIT = 100;

    // 默认查询方向
    private static final V2NIMQueryDirection DEFAULT_DIRECTION = V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC;

    // 时间区间查询的范围限定 - 开始时间(单位 ms)
    private final long beginTime;
    // 时间区间查询的范围限定 - 结束时间(单位 ms)
    private final long endTime;
    // 锚点收藏数据
    private final V2NIMCollection anchorCollection;
    // 获取的条数限制
    private final int limit;
    // 查询方向
    private final V2NIMQueryDirection direction;
    // 收藏类型
    private final int collectionType;

    /**
     * Private default that mirrors the builder's starting values. The argument order puts
     * direction before limit, matching the full constructor below.
     */
    private V2NIMCollectionOption() {
        this(0, 0, null, DEFAULT_DIRECTION, DEFAULT_LIMIT, 0);
    }

    private V2NIMCollectionOption(long beginTime, long endTime, V2NIMCollection anchorCollection, V2NIMQueryDirection direction, int limit, int collectionType) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.anchorCollection = anchorCollection;
        // A null direction, for instance from withDirection(null), is replaced with descending
        // here, and getDirection repeats the check so it never returns null.
        this.direction = (direction == null) ? DEFAULT_DIRECTION : direction;
        this.limit = limit;
        this.collectionType = collectionType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public V2NIMCollection getAnchorCollection() {
        return anchorCollection;
    }

    public V2NIMQueryDirection getDirection() {
        return (direction == null) ? DEFAULT_DIRECTION : direction;
    }

    public int getLimit() {
        return limit;
    }

    public int getCollectionType() {
        return collectionType;
    }

    @Override
    public String toString() {
        return "V2NIMCollectionOption{" +
                "beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", anchorCollection=" + anchorCollection +
                ", direction=" + direction +
                ", limit=" + limit +
                ", collectionType=" + collectionType +
                '}';
    }

    /**
     * Unlike the message query builders, this one takes no required argument and starts direction
     * at the descending default rather than null. beginTime, endTime and collectionType start at
     * zero.
     */
    public static final class V2NIMCollectionOptionBuilder {
        private long beginTime;
        private long endTime;
        private V2NIMQueryDirection direction = DEFAULT_DIRECTION;
        private V2NIMCollection anchorCollection;
        private int limit = DEFAULT_LIMIT;
        private int collectionType;

        private V2NIMCollectionOptionBuilder() {
        }

        public static V2NIMCollectionOptionBuilder builder() {
            return new V2NIMCollectionOptionBuilder();
        }

        public V2NIMCollectionOptionBuilder withBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        public V2NIMCollectionOptionBuilder withEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public V2NIMCollectionOptionBuilder withDirection(V2NIMQueryDirection direction) {
            this.direction = direction;
            return this;
        }

        public V2NIMCollectionOptionBuilder withAnchorCollection(V2NIMCollection anchorCollection) {
            this.anchorCollection = anchorCollection;
            return this;
        }

        public V2NIMCollectionOptionBuilder withLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * The type is a plain int passed through unchecked; the default of zero is what build uses
         * when this is never called.
         */
        public V2NIMCollectionOptionBuilder withCollectionType(int collectionType) {
            this.collectionType = collectionType;
            return this;
        }

        public V2NIMCollectionOption build() {
            return new V2NIMCollectionOption(beginTime, endTime, anchorCollection, direction, limit, collectionType);
        }
    }
}
