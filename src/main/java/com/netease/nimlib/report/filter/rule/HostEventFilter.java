package com.netease.nimlib.report.filter.rule;

import com.netease.nimlib.report.model.HostEventModel;

import java.util.Map;

/**
 * Host 事件过滤接口
 *
 */
public interface HostEventFilter {

    /**
     * 过滤事件
     *
     * @param hostEventModel Host 事件
     */
    boolean accept(HostEventModel hostEventModel);

    /**
     * Same filter for an event held as a raw map.
     */
    boolean accept(Map<String, Object> hostEvent);
}
