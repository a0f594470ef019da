package com.netease.nimlib.report.constant;

/**
 * 网络探测（Artemis）任务的类型，其值为任务参数 task_type
 */
public enum DetectTaskType {
    // TCP 连通
    TCP(1),
    // UDP 连通
    UDP(2),
    // 域名解析
    DIG(3),
    // WEBSOCKET 连通
    WEBSOCKET(4);

    /**
     * The explicit value, not the ordinal, is the task_type, so reordering the constants does not
     * change what is sent.
     */
    private final int value;

    DetectTaskType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
