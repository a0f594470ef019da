/*
 * Maps account IDs to a Boolean flag for whether each already has member custom permissions. The
 * map reference is kept as given, and get on an absent account returns null rather than false.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.Map;

/**
 * 一组账号是否已有成员定制权限（账号 -> 是否）
 */
public class QChatGetExistingAccidsOfMemberRolesResult implements Serializable {

    private final Map<String, Boolean> accidMap;

    public QChatGetExistingAccidsOfMemberRolesResult(Map<String, Boolean> accidMap) {
        this.accidMap = accidMap;
    }

    public Map<String, Boolean> getAccidMap() {
        return accidMap;
    }

    @Override
    public String toString() {
        return "QChatGetExistingAccidsOfMemberRolesResult{" +
                "accidMap=" + accidMap +
                '}';
    }
}
