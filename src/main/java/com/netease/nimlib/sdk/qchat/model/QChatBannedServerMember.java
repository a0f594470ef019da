/*
 * Read-only view of one ban: the server, the banned account, custom data, the account that applied
 * the ban, a validity flag and timestamps.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * 服务器的封禁成员
 */
public interface QChatBannedServerMember extends Serializable {

    long getServerId();

    String getAccid();

    String getCustomExt();

    /**
     * 执行封禁的账号
     */
    String getUpdateAccid();

    boolean isValid();

    long getCreateTime();

    long getUpdateTime();
}
