/*
 * Holds one account's custom permissions within a channel category. It is keyed by server,
 * category and account, with a map from each resource to its chosen option, and all values are
 * fixed at construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import java.util.Map;

/**
 * 修改频道分组的成员定制权限
 */
public class QChatUpdateChannelCategoryMemberRoleParam {

    private final long serverId;

    private final long categoryId;

    /**
     * Account whose permissions are changed. It is stored without a null check.
     */
    private final String accid;

    /**
     * Each key names a resource and its value names the option to apply. The map reference is kept
     * as given, so later changes the caller makes to the same map are visible through the getter.
     */
    private final Map<QChatRoleResource, QChatRoleOption> resourceAuths;

    public QChatUpdateChannelCategoryMemberRoleParam(long serverId, long categoryId, String accid, Map<QChatRoleResource, QChatRoleOption> resourceAuths) {
        this.serverId = serverId;
        this.categoryId = categoryId;
        this.accid = accid;
        this.resourceAuths = resourceAuths;
    }

    public long getServerId() {
        return serverId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getAccid() {
        return accid;
    }

    public Map<QChatRoleResource, QChatRoleOption> getResourceAuths() {
        return resourceAuths;
    }

    @Override
    public String toString() {
        return "QChatUpdateChannelCategoryMemberRoleParam{" +
                "serverId=" + serverId +
                ", categoryId=" + categoryId +
                ", accid=" + accid +
                ", resourceAuths=" + resourceAuths +
                '}';
    }
}
