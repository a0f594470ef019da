/*
 * Bundles everything for one attachment download: the attachment, which rendition to fetch, the
 * thumbnail or cover size, the owning message's client id and the save path. It is immutable and
 * does no checking, so a null attachment is passed to downloadAttachment unchanged.
 */
package com.netease.nimlib.sdk.v2.storage.params;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.storage.enums.V2NIMDownloadAttachmentType;
import com.netease.nimlib.sdk.v2.storage.model.V2NIMSize;

import java.io.Serializable;

/**
 * 消息附件下载参数
 */
public class V2NIMDownloadMessageAttachmentParams implements Serializable {

    /** 要下载的附件 */
    private final V2NIMMessageAttachment attachment;

    /** 下载类型，为 null 时下载原始资源 */
    private final V2NIMDownloadAttachmentType type;

    /** 缩略图/封面尺寸，为 null 时取默认尺寸 */
    private final V2NIMSize thumbSize;

    /** 附件所属消息的客户端 id */
    private final String messageClientId;

    /** 保存路径，为空时由 SDK 生成 */
    private final String saveAs;

    /**
     * Two String parameters sit next to each other, so swapping messageClientId and saveAs still
     * compiles; check the order when building this object.
     */
    public V2NIMDownloadMessageAttachmentParams(V2NIMMessageAttachment attachment, V2NIMDownloadAttachmentType type, V2NIMSize thumbSize, String messageClientId, String saveAs) {
        this.attachment = attachment;
        this.type = type;
        this.thumbSize = thumbSize;
        this.messageClientId = messageClientId;
        this.saveAs = saveAs;
    }

    public V2NIMMessageAttachment getAttachment() {
        return attachment;
    }

    public V2NIMDownloadAttachmentType getType() {
        return type;
    }

    public V2NIMSize getThumbSize() {
        return thumbSize;
    }

    public String getMessageClientId() {
        return messageClientId;
    }

    public String getSaveAs() {
        return saveAs;
    }
}
