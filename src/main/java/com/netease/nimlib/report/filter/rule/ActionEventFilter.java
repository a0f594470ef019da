package com.netease.nimlib.report.filter.rule;

import com.netease.nimlib.report.model.ActionEventModel;

import java.util.Map;

/**
 * Action 事件过滤接口
 *
 */
public interface ActionEventFilter {

    /**
     * 过滤事件
     *
     * @param actionEventModel Action 事件
     */
    boolean accept(ActionEventModel actionEventModel);

    /**
     * Same filter for an event held as a raw key-value map.
     */
    boolean accept(Map<String, Object> actionEventMap);
}
