/*
 * Holds one request to change a role's permissions within a channel category: three ids and a map
 * from resource to option. All four are fixed in the constructor and exposed read-only through
 * getters, with no validation of the ids or the map.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import java.util.Map;

/**
 * 修改频道分组身份组的权限
 */
public class QChatUpdateChannelCategoryRoleParam {

    private final long serverId;

    private final long categoryId;

    private final long roleId;

    private final Map<QChatRoleResource, QChatRoleOption> resourceAuths;

    public QChatUpdateChannelCategoryRoleParam(long serverId, long categoryId, long roleId, Map<QChatRoleResource, QChatRoleOption> resourceAuths) {
        this.serverId = serverId;
        this.categoryId = categoryId;
        this.roleId = roleId;
        // The map is stored as the same reference the caller passed, not copied, so later changes
        // to it show through getResourceAuths and toString.
        this.resourceAuths = resourceAuths;
    }

    public long getServerId() {
        return serverId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getRoleId() {
        return roleId;
    }

    public Map<QChatRoleResource, QChatRoleOption> getResourceAuths() {
        return resourceAuths;
    }

    @Override
    public String toString() {
        return "QChatUpdateChannelCategoryRoleParam{" +
                "serverId=" + serverId +
                ", categoryId=" + categoryId +
                ", roleId=" + roleId +
                ", resourceAuths=" + resourceAuths +
                '}';
    }
}
