package com.netease.nimlib.report.filter.rule;

import com.netease.nimlib.report.model.DigEventModel;

import java.util.Map;

/**
 * DIG 事件过滤器接口
 *
 */
public interface DigEventFilter {

    /**
     * 过滤事件
     *
     * @param digEventModel DIG 事件
     */
    boolean accept(DigEventModel digEventModel);

    /**
     * Same filter for an event held as a raw map.
     */
    boolean accept(Map<String, Object> digEventMap);
}
