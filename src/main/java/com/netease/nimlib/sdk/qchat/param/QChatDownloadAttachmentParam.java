/*
 * Pairs a message with a thumbnail flag for an attachment download request. Both values are fixed
 * at construction, and neither is checked for null.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 下载消息附件
 */
public class QChatDownloadAttachmentParam {

    private final QChatMessage message;

    /**
     * A primitive flag, so it is never null, and it is stored exactly as passed.
     */
    private final boolean thumb;

    public QChatDownloadAttachmentParam(QChatMessage message, boolean thumb) {
        this.message = message;
        this.thumb = thumb;
    }

    public QChatMessage getMessage() {
        return message;
    }

    public boolean isThumb() {
        return thumb;
    }

    @Override
    public String toString() {
        return "QChatDownloadAttachmentParam{" +
                "message=" + message +
                ", thumb=" + thumb +
                '}';
    }
}
