/*
 * Subclass of MessageKey that adds nothing: the constructor passes all six values on unchanged.
 * This distinct type is what HandleQuickCommentOption stores as its key.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 被快捷评论的消息的键（V1）
 */
public class QuickCommentOptionWrapper extends MessageKey {

    public QuickCommentOptionWrapper(SessionTypeEnum sessionType, String fromAccount, String toAccount, long time, long serverId, String uuid) {
        super(sessionType, fromAccount, toAccount, time, serverId, uuid);
    }
}
