/*
 * Contract for filtering connect events, given either as a typed model or as a raw key-value map.
 */
package com.netease.nimlib.report.filter.rule;

import com.netease.nimlib.report.model.ConnectEventModel;

import java.util.Map;

/**
 * Connect 事件过滤接口
 *
 */
public interface ConnectEventFilter {

    /**
     * 过滤事件
     *
     * @param connectEventModel Connect 事件
     */
    boolean accept(ConnectEventModel connectEventModel);

    boolean accept(Map<String, Object> connectEventMap);
}
