/*
 * Reports a quick comment being added or removed, as a V2NIMMessageQuickCommentType plus the
 * comment itself.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQuickCommentType;

/**
 * 快捷评论的添加/删除通知
 */
public interface V2NIMMessageQuickCommentNotification {

    V2NIMMessageQuickCommentType getOperationType();

    V2NIMMessageQuickComment getQuickComment();
}
