package com.netease.nimlib.report.type;

/**
 * 上报分类；其值即异常事件的 action
 */
public enum ReportType {
    // TCP
    kTCP(0),
    // HTTP
    kHTTP(1),
    // 业务
    kBusiness(2),
    // 组件
    kLibrary(3),
    // 数据库
    kDatabase(4),
    // 文件
    kFile(5),
    // 运行
    kRuntime(6),
    // 长连接保活
    kLinkKeep(7);

    private int value;

    ReportType(int value)
    {
        this.value = value;
    }

    /**
     * Used as the action of an exception event, so changing a value changes the action reported.
     */
    public int getValue() {
        return value;
    }
}
