/*
 * Names the three attachment download kinds, source, thumbnail and video cover, as codes 0 to 2;
 * unlike the team enums it has no lookup from code back to constant.
 */
package com.netease.nimlib.sdk.v2.storage.enums;

/**
 * 附件下载类型
 */
public enum V2NIMDownloadAttachmentType {
    /** 原始资源 */
    V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE(0),
    /** 图片缩略图 */
    V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL(1),
    /** 视频封面 */
    V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER(2);

    private final int value;

    V2NIMDownloadAttachmentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
