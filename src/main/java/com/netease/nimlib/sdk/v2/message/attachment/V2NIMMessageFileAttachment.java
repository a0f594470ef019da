package com.netease.nimlib.sdk.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;

/**
 * 文件消息
 */
public interface V2NIMMessageFileAttachment extends V2NIMMessageAttachment {

    /**
     * 文件md5
     *
     * @return 文件md5
     */
    String getMd5();

    /**
     * URL
     *
     * @return URL
     */
    String getUrl();

    /**
     * 扩展名
     *
     * @return 扩展名
     */
    String getExt();

    /**
     * 文件路径
     *
     * @return 文件路径
     */
    String getPath();

    /**
     * 上传状态，这里用的 {@link V2NIMMessageAttachmentUploadState}
     *
     * @return 上传状态
     */
    V2NIMMessageAttachmentUploadState getUploadState();

    /**
     * 文件大小
     *
     * @return 文件大小
     */
    long getSize();

    /**
     * 场景名
     */
    String getSceneName();

    /**
     * 文件名字
     *
     * @return 文件名字
     */
    String getName();
}
