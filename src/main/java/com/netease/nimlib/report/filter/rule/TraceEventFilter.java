package com.netease.nimlib.report.filter.rule;

import com.netease.nimlib.report.model.TraceEventModel;

import java.util.Map;

/**
 * Trace 事件过滤器接口
 *
 */
public interface TraceEventFilter {

    /**
     * 过滤事件
     *
     * @param traceEventModel Trace 事件
     */
    boolean accept(TraceEventModel traceEventModel);

    /**
     * Same filter for an event held as a raw map.
     */
    boolean accept(Map<String, Object> traceEventMap);
}
