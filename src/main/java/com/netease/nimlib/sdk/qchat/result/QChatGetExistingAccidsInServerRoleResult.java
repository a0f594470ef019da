/*
 * Maps account IDs to a Boolean membership flag for a server role. The constructor stores the map
 * reference and the getter returns it; looking up an account absent from the map yields null, not
 * false.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.Map;

/**
 * 一组账号是否在服务器身份组中（账号 -> 是否）
 */
public class QChatGetExistingAccidsInServerRoleResult implements Serializable {

    private final Map<String, Boolean> accidMap;

    public QChatGetExistingAccidsInServerRoleResult(Map<String, Boolean> accidMap) {
        this.accidMap = accidMap;
    }

    public Map<String, Boolean> getAccidMap() {
        return accidMap;
    }

    @Override
    public String toString() {
        return "QChatGetExistingAccidsInServerRoleResult{" +
                "accidMap=" + accidMap +
                '}';
    }
}
