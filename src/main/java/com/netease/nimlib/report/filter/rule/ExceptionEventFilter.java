/*
 * Contract for checking exception events as a typed model or a raw map; implementations here may
 * write into the event.
 */
package com.netease.nimlib.report.filter.rule;

import com.netease.nimlib.report.model.ExceptionEventModel;

import java.util.Map;

/**
 * 异常事件过滤器接口
 *
 */
public interface ExceptionEventFilter {

    /**
     * 过滤事件
     *
     * @param exceptionEventModel 异常格式的事件
     */
    boolean accept(ExceptionEventModel exceptionEventModel);

    boolean accept(Map<String, Object> exceptionEventMap);
}
