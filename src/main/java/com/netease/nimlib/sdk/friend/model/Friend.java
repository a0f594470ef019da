/*
 * Read-only contract for one friend entry: the account, the alias set for that friend and a
 * server-side extension string.
 */
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

/**
 * 好友（旧版）
 */
public interface Friend extends Serializable {

    String getAccount();

    /**
     * 备注
     */
    String getAlias();

    /**
     * 服务端扩展
     */
    String getServerExtension();
}
