/*
 * Report outcome codes as ints; the only constant, kFailed, maps to 1.
 */
package com.netease.nimlib.report.type;

/**
 * 上报情况结果
 */
public enum ReportResult {
    // 失败
    kFailed(1);

    private int value;

    ReportResult(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
