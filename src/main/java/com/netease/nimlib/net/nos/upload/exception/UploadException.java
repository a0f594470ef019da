/*
 * Checked exception that carries only a message, with no cause.
 */
package com.netease.nimlib.net.nos.upload.exception;

/**
 * 上传参数错误
 */
public class UploadException extends Exception {

    public UploadException(String message) {
        super(message);
    }
}
