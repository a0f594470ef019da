/*
 * Immutable snapshot of one account's published status, as delivered in onUserStatusChanged lists:
 * who published it, the status type, the publishing client type, the time, a unique id, and two
 * extension strings, one set by the user and one by the server.
 */
package com.netease.nimlib.sdk.v2.subscription.model;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;

import java.io.Serializable;

/**
 * 用户状态
 */
public class V2NIMUserStatus implements Serializable {

    /** 用户账号 */
    private final String accountId;

    /** 状态类型：1-10000 为预定义，10000 以上为自定义 */
    private final int statusType;

    /** 发布状态的客户端类型 */
    private final V2NIMLoginClientType clientType;

    /** 发布时间 */
    private final long publishTime;

    /** 状态的唯一 id */
    private final String uniqueId;

    /** 用户发布的扩展 */
    private final String extension;

    /** 服务端扩展 */
    private final String serverExtension;

    /**
     * All seven arguments are stored without checks; statusType is not tested against any range,
     * so 5 counts as predefined, 10001 as custom, and 0 is accepted as well.
     */
    public V2NIMUserStatus(String accountId, int statusType, V2NIMLoginClientType clientType, long publishTime, String uniqueId, String extension, String serverExtension) {
        this.accountId = accountId;
        this.statusType = statusType;
        this.clientType = clientType;
        this.publishTime = publishTime;
        this.uniqueId = uniqueId;
        this.extension = extension;
        this.serverExtension = serverExtension;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getStatusType() {
        return statusType;
    }

    public V2NIMLoginClientType getClientType() {
        return clientType;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getExtension() {
        return extension;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String toString() {
        // Only the string fields are quoted, so a null extension prints as 'null' and cannot be
        // told apart from the literal text null.
        return "V2NIMUserStatus{accountId='" + accountId + "', statusType=" + statusType + ", clientType=" + clientType
                + ", publishTime=" + publishTime + ", uniqueId='" + uniqueId + "', extension='" + extension
                + "', serverExtension='" + serverExtension + "'}";
    }
}
