/*
 * Maps server message IDs, boxed as Long, to quick-comment details. The map reference is stored
 * and returned unchanged, with no copying or filtering.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessageQuickCommentDetail;

import java.io.Serializable;
import java.util.Map;

/**
 * 一组消息的快捷评论（服务端消息 ID -> 评论详情）
 */
public class QChatGetQuickCommentsResult implements Serializable {

    private final Map<Long, QChatMessageQuickCommentDetail> messageQuickCommentDetailMap;

    public QChatGetQuickCommentsResult(Map<Long, QChatMessageQuickCommentDetail> messageQuickCommentDetailMap) {
        this.messageQuickCommentDetailMap = messageQuickCommentDetailMap;
    }

    /**
     * Look up with a Long key: get(7L) matches an entry keyed 7, while get(7) boxes to an Integer
     * and returns null.
     */
    public Map<Long, QChatMessageQuickCommentDetail> getMessageQuickCommentDetailMap() {
        return messageQuickCommentDetailMap;
    }

    @Override
    public String toString() {
        return "QChatGetQuickCommentsResult{" +
                "messageQuickCommentDetailMap=" + messageQuickCommentDetailMap +
                '}';
    }
}
