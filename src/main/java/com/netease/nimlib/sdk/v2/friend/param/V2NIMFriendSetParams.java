/*
 * Immutable, serializable alias and server extension that setFriendInfo applies to a friend.
 */
package com.netease.nimlib.sdk.v2.friend.param;

import java.io.Serializable;

/**
 * 设置好友信息的参数；为 null 的字段不修改
 */
public class V2NIMFriendSetParams implements Serializable {

    /** 备注 */
    private final String alias;

    /** 服务端扩展 */
    private final String serverExtension;

    /**
     * Values are stored without any check or trimming.
     */
    public V2NIMFriendSetParams(String alias, String serverExtension) {
        this.alias = alias;
        this.serverExtension = serverExtension;
    }

    public String getAlias() {
        return alias;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String toString() {
        // Both values are quoted. A null value prints as the text null.
        return "V2NIMFriendSetParams{alias='" + alias + "', serverExtension='" + serverExtension + "'}";
    }
}
