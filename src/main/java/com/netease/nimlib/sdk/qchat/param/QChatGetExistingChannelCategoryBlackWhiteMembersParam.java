/*
 * Carries a set of account IDs to test against a channel category's black or white list. All four
 * inputs are fixed at construction, and none is validated.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;
import java.util.List;

/**
 * 查询一组成员是否在频道分组黑白名单中
 */
public class QChatGetExistingChannelCategoryBlackWhiteMembersParam {

    private final long serverId;

    private final long categoryId;

    /**
     * Selects which list is tested. It may be null, since the constructor does not check it.
     */
    private final QChatChannelBlackWhiteType type;

    /**
     * Kept by reference, so a null or empty list or repeated IDs pass through unchanged, and later
     * caller edits stay visible.
     */
    private final List<String> accids;

    public QChatGetExistingChannelCategoryBlackWhiteMembersParam(long serverId, long categoryId, QChatChannelBlackWhiteType type, List<String> accids) {
        this.serverId = serverId;
        this.categoryId = categoryId;
        this.type = type;
        this.accids = accids;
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

    public List<String> getAccids() {
        return accids;
    }

    @Override
    public String toString() {
        // Prints every field; a null type or list appears as null.
        return "QChatGetExistingChannelCategoryBlackWhiteMembersParam{" +
                "serverId=" + serverId +
                ", categoryId=" + categoryId +
                ", type=" + type +
                ", accids=" + accids +
                '}';
    }
}
