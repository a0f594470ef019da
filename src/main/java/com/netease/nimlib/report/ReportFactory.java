/*
 * Creates the connection reports that ReportCenter attaches to a login event, stamping each one
 * with its creation time.
 */
package com.netease.nimlib.report;

import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.report.clock.ClockUtil;
import com.netease.nimlib.report.extension.ConnectReport;

/**
 * 创建登录事件的步骤
 */
public class ReportFactory {

    private static class InstanceHolder {
        private static final ReportFactory instance = new ReportFactory();
    }

    public static ReportFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * @param description 连接失败的原因
     * @param address     连接的地址
     * @param connectInfo 链路的连接信息
     */
    public ConnectReport createConnectReport(String description, WebLinkAddress address, Object connectInfo) {
        // Stores the description, address and connection info as given.
        ConnectReport report = new ConnectReport(description, address, connectInfo);
        // Uses the server clock when it is ready and the local clock otherwise, unlike chatroom
        // steps, which always use the local clock.
        report.setStartTime(ClockUtil.getCurrentTime(ClockUtil.isServerTimeReady()));
        return report;
    }
}
