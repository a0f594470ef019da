/*
 * Contract for filtering login events, given either as a typed model or as a raw key-value map.
 */
package com.netease.nimlib.report.filter.rule;

import com.netease.nimlib.report.model.LoginEventModel;

import java.util.Map;

/**
 * 登录事件过滤接口
 *
 */
public interface NetConnectEventFilter {

    /**
     * 过滤登录事件
     *
     * @param loginEventModel 登录事件
     */
    boolean accept(LoginEventModel loginEventModel);

    boolean accept(Map<String, Object> loginEventMap);
}
