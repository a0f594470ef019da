/*
 * Holds a single yes-or-no permission answer, fixed at construction.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;

/**
 * 查询单项权限的结果
 */
public class QChatCheckPermissionResult implements Serializable {

    /**
     * A primitive boolean, so it has no unset state: it is exactly the true or false passed in.
     */
    private final boolean hasPermission;

    public QChatCheckPermissionResult(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    @Override
    public String toString() {
        return "QChatCheckPermissionResult{" +
                "hasPermission=" + hasPermission +
                '}';
    }
}
