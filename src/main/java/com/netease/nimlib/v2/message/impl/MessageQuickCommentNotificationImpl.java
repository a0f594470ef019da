/*
 * Carries one quick-comment change as an operation type plus the affected comment. Both are fixed
 * at construction and returned unchanged by the V2 notification getters.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMMessageQuickComment;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageQuickCommentNotification;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQuickCommentType;

public class MessageQuickCommentNotificationImpl implements V2NIMMessageQuickCommentNotification {

    /**
     * 操作类型
     */
    private final V2NIMMessageQuickCommentType operationType;

    /**
     * 快速评论
     */
    private final V2NIMMessageQuickComment quickComment;

    /**
     * Neither argument is checked, so a null type or comment passes straight through to callers of
     * the getters.
     */
    public MessageQuickCommentNotificationImpl(V2NIMMessageQuickCommentType operationType, V2NIMMessageQuickComment quickComment) {
        this.operationType = operationType;
        this.quickComment = quickComment;
    }

    @Override
    public V2NIMMessageQuickCommentType getOperationType() {
        return operationType;
    }

    @Override
    public V2NIMMessageQuickComment getQuickComment() {
        return quickComment;
    }
}
