package com.netease.nimlib.biz.upload;

import com.netease.nimlib.net.upload.config.UploadConfig;

/**
 * 提供上传配置与上传管理的插件
 */
public interface UploadPlugin {

    /**
     * Upload settings supplied by this plugin.
     */
    UploadConfig getUploadConfig();

    /**
     * @param clientKey  客户端的 key
     * @param clientType 客户端类型
     * @return 该客户端的上传管理
     */
    AbstractV2FcsUploadManager createUploadManager(String clientKey, int clientType);
}
