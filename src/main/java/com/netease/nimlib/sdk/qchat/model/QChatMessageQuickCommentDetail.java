/*
 * Read-only view of a message's quick comments: its server, channel and message ids, a total, and
 * a detail per comment type.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一条消息的快捷评论详情
 */
public interface QChatMessageQuickCommentDetail extends Serializable {

    long getServerId();

    long getChannelId();

    long getMsgIdServer();

    /**
     * 评论总数
     */
    int getTotalCount();

    long getLastUpdateTime();

    /**
     * 按评论类型的详情
     */
    List<QChatQuickCommentDetail> getDetails();
}
