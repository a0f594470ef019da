/*
 * Why a login link ended; each constant carries the lowercase string returned by getValue():
 * "broken" or "close".
 */
package com.netease.nimlib.report.model;

/**
 * 登录链路中断的原因
 */
public enum ReportReason {
    // 链路异常断开
    BROKEN("broken"),
    // 主动关闭（登出）
    CLOSE("close");

    private final String value;

    ReportReason(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
