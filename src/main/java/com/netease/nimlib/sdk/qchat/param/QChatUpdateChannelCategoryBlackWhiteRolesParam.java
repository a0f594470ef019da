/*
 * Holds a change to a channel category's black or white list for a single role. It is keyed by
 * server and category ID, and all values are fixed at construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

/**
 * 修改频道分组黑白名单身份组
 */
public class QChatUpdateChannelCategoryBlackWhiteRolesParam {

    private final long serverId;

    /**
     * The category whose list is changed, held as a primitive long.
     */
    private final long categoryId;

    /**
     * Selects which list, black or white, is targeted.
     */
    private final QChatChannelBlackWhiteType type;

    /**
     * Selects the operation applied to the role.
     */
    private final QChatChannelBlackWhiteOperateType operateType;

    /**
     * The one role affected. As a primitive, it always has a value, 0 at the lowest.
     */
    private final long roleId;

    public QChatUpdateChannelCategoryBlackWhiteRolesParam(long serverId, long categoryId, QChatChannelBlackWhiteType type, QChatChannelBlackWhiteOperateType operateType, long roleId) {
        this.serverId = serverId;
        this.categoryId = categoryId;
        this.type = type;
        this.operateType = operateType;
        this.roleId = roleId;
    }

    public long getServerId() {
        return serverId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public QChatChannelBlackWhiteType getType() {
        return type;
    }

    public QChatChannelBlackWhiteOperateType getOperateType() {
        return operateType;
    }

    public long getRoleId() {
        return roleId;
    }

    @Override
    public String toString() {
        return "QChatUpdateChannelCategoryBlackWhiteRolesParam{" +
                "serverId=" + serverId +
                ", categoryId=" + categoryId +
                ", type=" + type +
                ", operateType=" + operateType +
                ", roleId=" + roleId +
                '}';
    }
}
