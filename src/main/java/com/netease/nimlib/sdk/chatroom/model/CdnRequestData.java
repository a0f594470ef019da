/*
 * Immutable snapshot of CDN request statistics for one period: a per-address map of CdnStatistic
 * values and a total request count.
 */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.chatroom.model.CdnStatistic;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个统计周期内 CDN 拉取消息的流量：各地址的请求统计与请求总次数
 */
public class CdnRequestData implements Serializable {

    private final Map<String, CdnStatistic> statistics;

    private final int requestCount;

    /**
     * 统计数据被复制，调用方之后清空自己的表不影响这里
     */
    public CdnRequestData(Map<String, CdnStatistic> statistics, int requestCount) {
        // The HashMap copy duplicates only the map entries, not the CdnStatistic values, which
        // stay shared. A null map throws NullPointerException here.
        this.statistics = new HashMap<>(statistics);
        this.requestCount = requestCount;
    }

    public Map<String, CdnStatistic> getStatistics() {
        return statistics;
    }

    public int getRequestCount() {
        return requestCount;
    }
}
