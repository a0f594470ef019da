/*
 * Wraps a map from role ID to priority produced by a priority update; the map is stored and
 * returned by reference, and toString prints it in the map's own format.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.Map;

/**
 * 修改身份组优先级的结果（身份组 ID -> 优先级）
 */
public class QChatUpdateServerRolePrioritiesResult implements Serializable {

    private final Map<Long, Long> roleIdPriorityMap;

    public QChatUpdateServerRolePrioritiesResult(Map<Long, Long> roleIdPriorityMap) {
        this.roleIdPriorityMap = roleIdPriorityMap;
    }

    public Map<Long, Long> getRoleIdPriorityMap() {
        return roleIdPriorityMap;
    }

    @Override
    public String toString() {
        return "QChatUpdateServerRolePrioritiesResult{" +
                "roleIdPriorityMap=" + roleIdPriorityMap +
                '}';
    }
}
