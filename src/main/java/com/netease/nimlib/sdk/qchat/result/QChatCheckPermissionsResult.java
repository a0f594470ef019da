/*
 * Holds the permission options returned for several role resources at once, with one option per
 * resource key.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;

import java.io.Serializable;
import java.util.Map;

/**
 * 查询多项权限的结果
 */
public class QChatCheckPermissionsResult implements Serializable {

    /**
     * The map is held as given, not copied. Looking up a resource missing from it returns null,
     * which is distinct from any QChatRoleOption value.
     */
    private final Map<QChatRoleResource, QChatRoleOption> permissions;

    public QChatCheckPermissionsResult(Map<QChatRoleResource, QChatRoleOption> permissions) {
        this.permissions = permissions;
    }

    public Map<QChatRoleResource, QChatRoleOption> getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        return "QChatCheckPermissionsResult{" +
                "permissions=" + permissions +
                '}';
    }
}
