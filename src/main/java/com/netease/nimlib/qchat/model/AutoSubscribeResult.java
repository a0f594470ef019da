/*
 * Read-only view of an auto-subscribe response built from a property table. The success count
 * comes from tag 1, and the failed server IDs come from tag 2, kept as the raw string.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;

/**
 * 自动订阅的结果（只用于日志）：属性表 tag 1 为订阅成功的服务器数，2 为失败的服务器 ID 列表（JSON）
 */
public class AutoSubscribeResult {

    private final int successCount;

    private final String failedServerIds;

    public AutoSubscribeResult(Property property) {
        // A null table gives a count of 0 and null IDs instead of throwing.
        this.successCount = property == null ? 0 : property.getInteger(1);
        this.failedServerIds = property == null ? null : property.getString(2);
    }

    public int getSuccessCount() {
        return successCount;
    }

    public String getFailedServerIds() {
        return failedServerIds;
    }

    @Override
    public String toString() {
        return "AutoSubscribeResult{successCount=" + successCount + ", failedServerIds=" + failedServerIds + '}';
    }
}
