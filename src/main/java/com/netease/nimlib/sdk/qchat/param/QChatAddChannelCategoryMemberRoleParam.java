/*
 * Immutable argument naming a server, a channel category in it and a member account for a
 * per-member role in that category.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 为频道分组添加成员定制权限
 */
public class QChatAddChannelCategoryMemberRoleParam {

    private final long serverId;

    private final long categoryId;

    private final String accid;

    /**
     * Values are stored as given with no range or null checks, so a zero id or a null accid is
     * kept unchanged.
     */
    public QChatAddChannelCategoryMemberRoleParam(long serverId, long categoryId, String accid) {
        this.serverId = serverId;
        this.categoryId = categoryId;
        this.accid = accid;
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

    @Override
    public String toString() {
        return "QChatAddChannelCategoryMemberRoleParam{" +
                "serverId=" + serverId +
                ", categoryId=" + categoryId +
                ", accid=" + accid +
                '}';
    }
}
