package com.netease.nimlib.biz.response.misc;

/**
 * log上传类型
 */
public interface LogUploadTypeHolder {
    /**
     * 获取log上传类型
     */
    int getLogUploadType();
}
