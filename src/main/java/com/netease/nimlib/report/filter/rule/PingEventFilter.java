package com.netease.nimlib.report.filter.rule;

import com.netease.nimlib.report.model.PingEventModel;

import java.util.Map;

/**
 * Ping 事件过滤器接口
 *
 */
public interface PingEventFilter {

    /**
     * 过滤事件
     *
     * @param pingEventModel Ping 事件
     */
    boolean accept(PingEventModel pingEventModel);

    /**
     * Same filter for an event held as a raw map.
     */
    boolean accept(Map<String, Object> pingEventMap);
}
