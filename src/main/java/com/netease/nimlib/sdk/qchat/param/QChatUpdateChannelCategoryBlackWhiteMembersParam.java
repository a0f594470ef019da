/*
 * Holds a change to a channel category's black or white list made up of accounts. It has the same
 * shape as the channel variant, but it is keyed by category ID instead of channel ID, and all
 * values are fixed at construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;
import java.util.List;

/**
 * 修改频道分组黑白名单成员
 */
public class QChatUpdateChannelCategoryBlackWhiteMembersParam {

    private final long serverId;

    /**
     * The category whose list is changed. It takes the place of the channel ID used by the
     * channel-level variant.
     */
    private final long categoryId;

    private final QChatChannelBlackWhiteType type;

    /**
     * Selects the operation applied to every account in toAccids.
     */
    private final QChatChannelBlackWhiteOperateType operateType;

    /**
     * Target account IDs, stored without copying or checks, so null or empty lists pass through.
     */
    private final List<String> toAccids;

    public QChatUpdateChannelCategoryBlackWhiteMembersParam(long serverId, long categoryId, QChatChannelBlackWhiteType type, QChatChannelBlackWhiteOperateType operateType, List<String> toAccids) {
        this.serverId = serverId;
        this.categoryId = categoryId;
        this.type = type;
        this.operateType = operateType;
        this.toAccids = toAccids;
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

    public List<String> getToAccids() {
        return toAccids;
    }

    @Override
    public String toString() {
        return "QChatUpdateChannelCategoryBlackWhiteMembersParam{" +
                "serverId=" + serverId +
                ", categoryId=" + categoryId +
                ", type=" + type +
                ", operateType=" + operateType +
                ", toAccids=" + toAccids +
                '}';
    }
}
